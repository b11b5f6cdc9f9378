/*
 * Walks the app's first-run flows in a MainActivity started against a stub server made for each
 * test: choosing a school, picking a persona, signing up, signing in, entering as a visitor, and
 * changing the persona from settings. setUp only starts the server and builds the service. Each
 * test therefore sets up what exists before startMainActivity: no session, a stored school id, or
 * a finished login. Helpers read the page stack, wait for the school's personas, fill EditTexts by
 * id, and find persona row buttons by their text. Assertions check the screen and also the
 * session, the settings and the server's records.
 */
package com.dravizo.view.page.onboarding;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.TestApp;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.campusguide.CampusGuidePage;
import com.dravizo.view.page.login.registration.RegistrationSubPage;
import com.dravizo.view.page.userprofile.settings.SettingsSubPage;
import com.dravizo.view.page.userprofile.settings.UserSchoolPersonaEditSubPage;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding, school choice, sign up, sign in and the current experience, through MainActivity and the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

	private StubApiServer server;
	private OLLService service;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		this.server = TestApp.startServer();
		// No login and no activity are created here, because each test needs a different starting
		// state.
		this.service = TestApp.buildService();
	}

	@After
	public void tearDown() {
		this.server.stop();
	}

	private AbstractPage topPage() {
		return this.activity.getController().getMainView().getPagesContainer().getTopPage();
	}

	private void waitForTopPage(final Class<? extends AbstractPage> pageClass) throws Exception {
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pageClass.isInstance(OnBoardingTest.this.topPage());
			}
		});
	}

	/** Waits for the used school's personas, which the school info sets last. */
	private void waitForPersonas() throws Exception {
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-null persona list means the used school's info has finished loading.
				return OnBoardingTest.this.service.getModel().getSchoolInfo().getSchoolPersonasList() != null;
			}
		});
	}

	/**
	 * The text is set directly on the field. No key events are sent.
	 */
	private void type(int editTextId, String text) {
		((EditText) this.activity.findViewById(editTextId)).setText(text);
	}

	/** The persona row button of the list with the text. */
	private TextView personaButton(int listViewId, String name) {
		ListView list = (ListView) this.activity.findViewById(listViewId);
		// Child 0 is never searched, so persona rows are looked for from index 1. A name that is
		// not among the laid-out rows fails the test with an AssertionError carrying that name.
		for (int i = 1; i < list.getChildCount(); i++) {
			TextView button = (TextView) list.getChildAt(i).findViewById(R.id.subpage_user_school_persona_edit__row_button);
			if (button.getText().toString().equals(name)) {
				return button;
			}
		}
		throw new AssertionError(name);
	}

	private static int backgroundColor(View v) {
		// getCurrent() returns the drawable for the view's current state. It must be a
		// GradientDrawable, and its ColorStateList default color is compared.
		return ((GradientDrawable) v.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	@Test
	public void signUpWithoutSchoolThenSchoolPersonaAndAccountCreation() throws Exception {
		this.activity = TestApp.startMainActivity(this.service);
		assertTrue(this.topPage() instanceof OnBoardingHomePage);
		// no school yet: the app name, and sign up / sign in since registration is needed
		TestApp.waitForTexts(this.activity, "Student Life");
		// Without a school, "Get started" is not offered; sign up and sign in are used instead.
		assertFalse(TestApp.texts(this.activity).contains("Get started"));
		// no school, so no campus wall nor chat: the tab bar has the guide alone
		ViewGroup tabBar = (ViewGroup) this.activity.findViewById(R.id.activity_main_tab_bar);
		assertEquals(View.GONE, tabBar.getChildAt(1).getVisibility());
		assertEquals(View.GONE, tabBar.getChildAt(2).getVisibility());

		TestApp.tap(this.activity, "Sign up");
		TestApp.waitForTexts(this.activity, "Northfield College");
		// Typing into the search field filters the school list. The wait ends once the other
		// school is gone from the screen.
		this.type(R.id.subpage_select_school_search_edittext, "example");
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !TestApp.texts(OnBoardingTest.this.activity).contains("Northfield College");
			}
		});
		TestApp.tap(this.activity, "Example University");
		// Tapping a school stores its id, 1, as the used school, and the onboarding home page
		// stays on top.
		assertEquals(1, this.service.getSessionManager().getUsedSchoolId());
		assertTrue(this.topPage() instanceof OnBoardingHomePage);
		TestApp.waitForTexts(this.activity, "Example University");
		this.waitForPersonas();

		// three personas: the selection page, Next enabled once one is picked, the picked row drawn apart
		TestApp.tap(this.activity, "Sign up");
		assertTrue(this.topPage() instanceof OnBoardingSchoolPersonaSelectionSubPage);
		TestApp.waitForTexts(this.activity, "Faculty & Staff");
		View next = this.activity.findViewById(R.id.subpage_onboarding_school_persona_selection_next_button);
		assertFalse(next.isEnabled());
		TestApp.tap(this.activity, "Faculty & Staff");
		assertTrue(next.isEnabled());
		TextView picked = this.personaButton(R.id.subpage_onboarding_school_persona_selection_listview, "Faculty & Staff");
		TextView other = this.personaButton(R.id.subpage_onboarding_school_persona_selection_listview, "Student");
		// The picked row differs from an unpicked one in both text color and background color.
		assertNotEquals(other.getCurrentTextColor(), picked.getCurrentTextColor());
		assertNotEquals(backgroundColor(other), backgroundColor(picked));

		// a persona needing login, with no pre-tour: the registration, with the terms' links
		TestApp.tap(this.activity, "Next");
		assertTrue(this.topPage() instanceof RegistrationSubPage);
		TextView terms = (TextView) this.activity.findViewById(R.id.subpage_registration_terms_textview);
		assertEquals("By creating an account you accept the Terms of Use and the Privacy Policy of Example University.", terms.getText().toString());
		// The terms text carries URLSpans, and the first one points to the terms page.
		// LinkMovementMethod makes the links clickable.
		URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class);
		assertEquals("https://www.example.edu/terms", links[0].getURL());
		assertTrue(terms.getMovementMethod() instanceof LinkMovementMethod);

		// Submitting the empty form shows the error and creates nothing.
		TestApp.tap(this.activity, "Create account");
		TestApp.waitForTexts(this.activity, "Fill in every field.");
		this.type(R.id.subpage_registration_firstname_edittext, "Zoe");
		this.type(R.id.subpage_registration_lastname_edittext, "Park");
		// This email differs from alice's existing account only in letter case, and it is still
		// refused as taken.
		this.type(R.id.subpage_registration_email_edittext, "ALICE@school.edu");
		this.type(R.id.subpage_registration_password_edittext, "zoepass");
		TestApp.tap(this.activity, "Create account");
		TestApp.waitForTexts(this.activity, "An account already exists with this email.");
		assertTrue(this.topPage() instanceof RegistrationSubPage);

		this.type(R.id.subpage_registration_email_edittext, "zoe@school.edu");
		TestApp.tap(this.activity, "Create account");
		// logged in: every onboarding page closes
		this.waitForTopPage(CampusGuidePage.class);
		// The connection state of 2 after sign-up contrasts with the 0 asserted after the visitor
		// entry and after the failed sign-in.
		assertEquals(2, this.service.getSessionManager().getConnectionState());
		assertEquals("zoe@school.edu", this.service.getSessionManager().getCurrentUser().email);
		// The new user's persona id is 3, the one picked as "Faculty & Staff". The last test maps
		// that same choice to id 3.
		assertEquals(Integer.valueOf(3), this.service.getSessionManager().getCurrentUser().school_persona_id);
		TestApp.waitForTexts(this.activity, "Campus Guide", "Campus Feed", "Inbox");
	}

	@Test
	public void visitorPersonaClosesOnboardingAtOnce() throws Exception {
		// The school id is stored before the activity starts, so onboarding opens directly on that
		// school.
		this.service.getSessionManager().setUsedSchoolId(1);
		this.activity = TestApp.startMainActivity(this.service);
		TestApp.waitForTexts(this.activity, "Example University");
		this.waitForPersonas();
		TestApp.tap(this.activity, "Sign up");
		TestApp.waitForTexts(this.activity, "Visitor");
		TestApp.tap(this.activity, "Visitor");
		TestApp.tap(this.activity, "Next");
		// Picking the visitor persona skips registration: the guide is on top at once, and the
		// connection state stays 0.
		assertTrue(this.topPage() instanceof CampusGuidePage);
		assertTrue(this.service.getSettingsManager().isCurrentSchoolPersonaVisitor());
		assertEquals(0, this.service.getSessionManager().getConnectionState());
		// a group's settings offer a guest to sign in
		TestApp.tap(this.activity, "Photography Club");
		TestApp.waitForTexts(this.activity, "Join club");
		TestApp.tap(this.activity, "Settings");
		// Settings of a group the guest cannot use shows an alert asking them to sign in.
		assertEquals("Sign in to your account to do this.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void signInWithWrongPasswordShowsTheErrorAndStays() throws Exception {
		this.activity = TestApp.startMainActivity(this.service);
		TestApp.waitForTexts(this.activity, "Student Life");
		TestApp.tap(this.activity, "Sign in");
		assertTrue(this.topPage() instanceof RegistrationSubPage);
		// This test clicks the submit button by its id instead of tapping it by its text.
		View submit = this.activity.findViewById(R.id.subpage_registration_submit_button);
		this.type(R.id.subpage_registration_email_edittext, "alice@school.edu");
		this.type(R.id.subpage_registration_password_edittext, "wrong");
		submit.performClick();
		TestApp.waitForTexts(this.activity, "Wrong email or password.");
		assertTrue(this.topPage() instanceof RegistrationSubPage);
		// After a wrong password, the session stays unconnected and the registration page stays
		// open.
		assertEquals(0, this.service.getSessionManager().getConnectionState());

		this.type(R.id.subpage_registration_password_edittext, "alicepass");
		submit.performClick();
		this.waitForTopPage(CampusGuidePage.class);
		// The correct password signs in as user id 1.
		assertEquals(1, this.service.getSessionManager().getUserId());
	}

	@Test
	public void currentExperienceChangesTheUsersPersonaOnTheServer() throws Exception {
		// Logging in before the activity starts means the app opens already signed in.
		TestApp.login(this.service, "alice@school.edu", "alicepass");
		this.activity = TestApp.startMainActivity(this.service);
		this.waitForPersonas();
		TestApp.tap(this.activity, "Settings");
		TestApp.tap(this.activity, "Current experience");
		assertTrue(this.topPage() instanceof UserSchoolPersonaEditSubPage);
		// alice's persona is drawn selected
		assertEquals(Color.WHITE, this.personaButton(R.id.subpage_list_and_close_listview, "Student").getCurrentTextColor());
		TestApp.tap(this.activity, "Faculty & Staff");
		TestApp.tap(this.activity, "Done");
		this.waitForTopPage(SettingsSubPage.class);

		// The change is checked in three places: the server's user record, the session's current
		// user and the settings' selected persona, each holding id 3.
		String user = TestApp.http("GET", this.server.getBaseUrl() + "/user/1", this.service.getWsAPIBridge().getSessionId(), null, 200);
		assertEquals(3, new JSONObject(user).getInt("school_persona_id"));
		assertEquals(Integer.valueOf(3), this.service.getSessionManager().getCurrentUser().school_persona_id);
		assertEquals(3, this.service.getSettingsManager().getSelectedSchoolPersona().id);

		// offline the save fails: the page stays, open for another try
		this.server.stop();
		TestApp.tap(this.activity, "Current experience");
		TestApp.tap(this.activity, "Student");
		TestApp.tap(this.activity, "Done");
		// getFrameView(null) gives the page frame. The wait ends when the Done button is enabled
		// again after the failed save.
		final View frame = this.topPage().getFrameView(null);
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return frame.findViewById(R.id.component_page_frame_validate_button).isEnabled();
			}
		});
		assertEquals(View.GONE, frame.findViewById(R.id.component_page_frame_wait_view).getVisibility());
		assertTrue(this.topPage() instanceof UserSchoolPersonaEditSubPage);
	}
}
