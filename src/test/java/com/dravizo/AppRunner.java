package com.dravizo;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.view.page.schedule.subpage.calendars.SchoolCalendarTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app: starts the stub server on a free port and selects a WL overwrite pointing at it, starts MainActivity
 * under Robolectric with its service bound (alice logged in, or with -Dlogin=none a guest of school 1), then runs the
 * commands of the file -Dscript=..., one a line, printing the screen's visible texts after each:
 * tap &lt;visible text or id name&gt; (a switch's row toggles its switch), longtap &lt;visible text or id name&gt;,
 * type &lt;id name&gt; &lt;text&gt;, back, wait, shot &lt;file.png&gt;, dump (the views shown, with their ids), push &lt;JSON
 * payload&gt; (to the service), notification &lt;tag&gt; &lt;id&gt; (opens it), grant / deny (the pending permission request),
 * restart (the activity and the service, on the saved state), scroll &lt;list id name&gt; (to its end); '#' starts a
 * comment. The system calendar is the tests' stand-in. With no script it prints the first screen and writes
 * target/app-screen.png. Started by the README's command; mvn test does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

	private ActivityController<MainActivity> activityController;
	private MainActivity activity;
	private OLLService service;
	private String lastToast;

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(AppRunner.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StubApiServer server = TestApp.startServer();
		try {
			OLLService service = this.service = TestApp.buildService();
			if ("none".equals(System.getProperty("login"))) {
				service.getSessionManager().setUsedSchoolId(1);
			}
			else {
				TestApp.login(service, "alice@school.edu", "alicepass");
			}
			// the system calendar stand-in of the tests, so that the calendar link runs
			Robolectric.buildContentProvider(SchoolCalendarTest.CalendarProvider.class).create(CalendarContract.AUTHORITY);
			this.startActivity();
			String script = System.getProperty("script");
			System.out.println("> start");
			this.printScreen();
			if (script == null || script.isEmpty()) {
				this.shot("target/app-screen.png");
				return;
			}
			for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					System.out.println("> " + line);
					this.runCommand(line);
					this.printScreen();
				}
			}
		}
		finally {
			server.stop();
		}
	}

	private void runCommand(String line) throws Exception {
		String[] words = line.split("\\s+", 3);
		String arg = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1).trim();
		if (words[0].equals("tap") || words[0].equals("longtap")) {
			this.tap(arg, words[0].equals("longtap"));
		}
		else if (words[0].equals("grant") || words[0].equals("deny")) {
			ShadowActivity.PermissionsRequest request = shadowOf(this.activity).getLastRequestedPermission();
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, words[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
			if (words[0].equals("grant")) {
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			}
			// ended as the system ends it, so that the activity asks a later request again
			shadowOf(this.activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, new Intent()
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		}
		else if (words[0].equals("restart")) {
			this.activityController.pause().stop().destroy();
			this.service.onDestroy();
			this.service = TestApp.buildService();
			this.startActivity();
		}
		else if (words[0].equals("scroll")) {
			View v = this.find(arg);
			AdapterView<?> list = v instanceof PullToRefreshListViewContainer ? ((PullToRefreshListViewContainer) v).getListView() : (AdapterView<?>) v;
			list.setSelection(list.getCount() - 1);
		}
		else if (words[0].equals("type") && words.length == 3) {
			((TextView) this.find(words[1])).setText(words[2]);
		}
		else if (words[0].equals("back")) {
			this.activity.onBackPressed();
		}
		else if (words[0].equals("wait")) {
			this.settle(3000);
		}
		else if (words[0].equals("shot")) {
			this.shot(arg);
		}
		else if (words[0].equals("push")) {
			this.service.onStartCommand(OLLService.createPushNotificationIntent(this.service, arg), 0, 1);
		}
		else if (words[0].equals("notification") && words.length == 3) {
			NotificationManager nm = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = shadowOf(shadowOf(nm).getNotification(words[1], Integer.parseInt(words[2])).contentIntent).getSavedIntent();
			ReflectionHelpers.callInstanceMethod(this.activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		}
		else if (words[0].equals("dump")) {
			for (View root : this.roots()) {
				this.dump(root, "");
			}
		}
		else {
			throw new IllegalArgumentException("unknown command: " + line);
		}
		this.settle(1000);
	}

	/**
	 * Binds the service and starts MainActivity with it, as Android does (see TestApp.startMainActivity), keeping the
	 * activity's controller for a restart.
	 */
	private void startActivity() throws InterruptedException {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), OLLService.class), this.service.onBind(null));
		this.activityController = Robolectric.buildActivity(MainActivity.class).setup();
		this.activity = this.activityController.get();
		this.settle(2000);
	}

	/**
	 * Clicks, or long clicks, the first shown view with the text or id name (its clickable ancestor, or its list row); a
	 * click on a switch's row label or id toggles the row's switch.
	 */
	private void tap(String textOrId, boolean longClick) {
		View v = this.find(textOrId);
		OnOffOptionView row = null;
		for (Object p = v; row == null && p instanceof View; p = ((View) p).getParent()) {
			row = p instanceof OnOffOptionView ? (OnOffOptionView) p : null;
		}
		if (!longClick && (row != null || v instanceof CompoundButton)) {
			(row != null ? row.findViewById(R.id.component_on_off_option_view_switch) : v).performClick();
			return;
		}
		while (!(longClick ? v.isLongClickable() : v.hasOnClickListeners()) && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			if (longClick) {
				list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
			}
			else {
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
			}
		}
		else if (longClick) {
			v.performLongClick();
		}
		else {
			v.performClick();
		}
	}

	private View find(String textOrId) {
		for (View root : this.roots()) {
			View found = this.find(root, textOrId);
			if (found != null) {
				return found;
			}
		}
		throw new IllegalArgumentException("nothing shown with the text or id: " + textOrId);
	}

	private View find(View v, String textOrId) {
		if (!v.isShown()) {
			return null;
		}
		if ((v instanceof TextView && ((TextView) v).getText().toString().equals(textOrId)) || textOrId.equals(this.idName(v))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = this.find(((ViewGroup) v).getChildAt(i), textOrId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The window of a dialog shown, then the activity's. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.add(this.activity.getWindow().getDecorView());
		return roots;
	}

	private String idName(View v) {
		return v.getId() == View.NO_ID ? null : this.activity.getResources().getResourceEntryName(v.getId());
	}

	private void collectTexts(View v, List<String> texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof OnOffOptionView) {
			TextView label = (TextView) v.findViewById(R.id.component_on_off_option_view_textview);
			texts.add(label.getText() + (((OnOffOptionView) v).isChecked() ? " [on]" : " [off]"));
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString().replace('\n', ' '));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			this.collectTexts(((ViewGroup) v).getChildAt(i), texts);
		}
	}

	private void printScreen() {
		List<String> texts = new ArrayList<String>();
		for (View root : this.roots()) {
			this.collectTexts(root, texts);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(this.lastToast)) {
			System.out.println("  toast: " + toast);
		}
		this.lastToast = toast;
		System.out.println("  " + String.join(" | ", texts));
	}

	private void dump(View v, String indent) {
		if (!v.isShown()) {
			return;
		}
		String id = v.getId() == View.NO_ID ? "" : " #" + this.idName(v);
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println("  " + indent + v.getClass().getSimpleName() + id + text);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			this.dump(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}

	/**
	 * Runs the main looper (with its clock, so animations end) while background calls answer.
	 */
	private void settle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	private void shot(String file) throws Exception {
		View root = this.activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  wrote " + file);
	}
}
