package com.dravizo;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.utils.CallbackNN;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: an in-process stub server selected through a white-label overwrite file, the service, and waiting
 * for the answers of background calls.
 */
public final class TestApp {

	/**
	 * Starts a stub server (fresh data) on a free port and makes it the service URL of the next OLLAppConstants.init.
	 */
	public static StubApiServer startServer() throws Exception {
		StubApiServer server = new StubApiServer();
		server.start(0);
		OLLAppConstants.init(RuntimeEnvironment.getApplication());
		OLLAppConstants.attemptCreateWLOverwriteFolderIfNotExisting();
		File config = new File(OLLAppConstants.getWLOverwriteFolder(), "test.json");
		JSONObject json = new JSONObject().put("app_name", "Student Life").put("service_url", server.getBaseUrl())
				.put("api_key", "stub-api-key-1").put("branding_color", "#1E5AA8");
		try (OutputStream out = new FileOutputStream(config)) {
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		}
		OLLAppConstants.setWLOverwrite(config.getAbsolutePath());
		return server;
	}

	public static OLLService buildService() {
		return Robolectric.buildService(OLLService.class).create().get();
	}

	/**
	 * Logs the user in through the session manager and waits for the answer.
	 * @return the HTTP code of the login
	 */
	public static int login(OLLService service, String email, String password) throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		service.getSessionManager().login(email, password, new CallbackNN<Integer>() {
			@Override
			public void result(Integer code) {
				codes.add(code);
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !codes.isEmpty();
			}
		});
		return codes.get(0);
	}

	/**
	 * Runs the main looper until the condition holds; fails after 10 s.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/**
	 * A raw call to the server with a session; returns the body, fails on another code than the expected one.
	 */
	public static String http(String method, String url, String sessionId, String body, int expectedCode) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "OSess " + sessionId);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(method + " " + url, c.getResponseCode() == expectedCode);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Starts MainActivity with the service bound as Android would, and waits until its controller exists.
	 */
	public static MainActivity startMainActivity(OLLService service) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), OLLService.class), service.onBind(null));
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getController() != null;
			}
		});
		return activity;
	}

	/**
	 * The texts shown, in screen order.
	 */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		find(activity.getWindow().getDecorView(), texts, null);
		return texts;
	}

	/**
	 * Runs the main looper until every text is shown; fails after 10 s.
	 */
	public static void waitForTexts(final Activity activity, final String... texts) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity).containsAll(java.util.Arrays.asList(texts));
			}
		});
	}

	/**
	 * Clicks the first view shown with the text: its clickable ancestor, or its list row.
	 */
	public static void tap(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), new ArrayList<String>(), text);
		assertTrue("not shown: " + text, v != null);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		else {
			v.performClick();
		}
		// lets the page animations end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Collects the texts shown; returns the first shown view with the wanted text. */
	private static View find(View v, List<String> texts, String wanted) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			if (((TextView) v).getText().toString().equals(wanted)) {
				return v;
			}
			texts.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), texts, wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
