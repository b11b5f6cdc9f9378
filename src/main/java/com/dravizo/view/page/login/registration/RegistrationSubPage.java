/*
 * Handles both sign-up and sign-in on one page; the mode is chosen by whether school is null.
 * initComponents hides the name fields and terms for sign-in, or fills the terms from the school's
 * app configuration for sign-up, and points the submit button at actionSubmit. actionSubmit checks
 * the fields, then either logs in directly or posts a new user with the selected persona and logs
 * in once that succeeds. login closes the page on HTTP 201. Each failure on either path reaches
 * showError through showHttpError.
 */
package com.dravizo.view.page.login.registration;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.AppConfiguration;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.utils.CallbackNN;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

import java.net.HttpURLConnection;

/**
 * Sign up: first name, last name, email, password and the school's terms; the account is created with the selected
 * persona, then logged in. Sign in (actionStartSignIn): email and password, then the login. The page closes once
 * logged in; an empty field, a taken email or a refused login is told on the page.
 */
public class RegistrationSubPage extends AbstractSubPage {

	/** the school of the account to create, null on the sign-in page */
	@Nullable
	private final School school;
	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText emailEditText;
	private EditText passwordEditText;
	private TextView errorTextView;

	/**
	 * Sign-up constructor. The school is required, and it is what every school test in this class
	 * treats as sign-up mode.
	 */
	public RegistrationSubPage(MainView mainView, @NonNull School school) {
		super(mainView);
		this.school = school;
	}

	/**
	 * Private, so sign-in pages come only from actionStartSignIn. The null school selects sign-in
	 * mode.
	 */
	private RegistrationSubPage(MainView mainView) {
		super(mainView);
		this.school = null;
	}

	/**
	 * Opens the sign-in page.
	 */
	public static void actionStartSignIn(@NonNull MainView mainView) {
		mainView.openPage(new RegistrationSubPage(mainView));
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		// A null school means sign-in, so analytics report the login page; otherwise they report
		// the registration page.
		return this.school == null ? OLLAAppContext.LOGIN_PAGE : OLLAAppContext.REGISTRATION_PAGE;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_registration;
	}

	@Override
	protected int getTitleStringResId() {
		return this.school == null ? R.string.sign_in : R.string.sign_up;
	}

	@Override
	protected void initComponents(View root) {
		this.firstNameEditText = (EditText) root.findViewById(R.id.subpage_registration_firstname_edittext);
		this.lastNameEditText = (EditText) root.findViewById(R.id.subpage_registration_lastname_edittext);
		this.emailEditText = (EditText) root.findViewById(R.id.subpage_registration_email_edittext);
		this.passwordEditText = (EditText) root.findViewById(R.id.subpage_registration_password_edittext);
		this.errorTextView = (TextView) root.findViewById(R.id.subpage_registration_error_textview);
		TextView termsTextView = (TextView) root.findViewById(R.id.subpage_registration_terms_textview);
		TextView submitButton = (TextView) root.findViewById(R.id.subpage_registration_submit_button);

		// Sign-in needs only email and password, so the name fields and terms are set GONE, which
		// removes them from the layout rather than just hiding them.
		if (this.school == null) {
			this.firstNameEditText.setVisibility(View.GONE);
			this.lastNameEditText.setVisibility(View.GONE);
			termsTextView.setVisibility(View.GONE);
			submitButton.setText(R.string.sign_in);
		}
		else {
			AppConfiguration appConfiguration = this.controller.getModel().getSchoolInfo().getAppConfiguration();
			// With no app configuration the terms are blank. Otherwise the HTML terms are
			// rendered, and the link movement method set next makes their links clickable.
			termsTextView.setText(appConfiguration == null ? "" : Html.fromHtml(appConfiguration.getTosHTMLText()));
			termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// The analytics action follows the mode: the sign-in button or the onboarding sign-up.
		submitButton.setOnClickListener(new OLLAOnClickListener(this.school == null ? OLLAAppAction.SIGN_IN_BUTTON : OLLAAppAction.ONBOARDING_SIGN_UP) {
			@Override
			public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
				// The click is reported before submitting, whether or not the fields then pass the
				// check.
				callback.onUIActionCompleted();
				RegistrationSubPage.this.actionSubmit();
			}
		});
	}

	private void actionSubmit() {
		// Names and email are trimmed, but the password is kept as typed, so its spaces count.
		String firstName = this.firstNameEditText.getText().toString().trim();
		String lastName = this.lastNameEditText.getText().toString().trim();
		final String email = this.emailEditText.getText().toString().trim();
		final String password = this.passwordEditText.getText().toString();
		// Sign-in checks only email and password; sign-up also needs both names. A password made
		// only of spaces passes because it is not trimmed.
		if (email.isEmpty() || password.isEmpty() || (this.school != null && (firstName.isEmpty() || lastName.isEmpty()))) {
			this.showError(this.controller.getMainActivity().getString(R.string.fill_in_every_field));
			return;
		}
		// Hides any earlier error before the new attempt starts.
		this.errorTextView.setVisibility(View.GONE);
		this.setWaitViewVisible(true);
		if (this.school == null) {
			this.login(email, password);
			return;
		}
		// The persona may be unset; its id is then sent as null.
		SchoolPersona persona = this.controller.getSettingsManager().getSelectedSchoolPersona();
		this.controller.getWebserviceAPISubController().postUser(firstName, lastName, email, password, this.school.id, persona == null ? null : persona.id,
				new PutRequestCallBack<User>() {
					@Override
					protected void requestResult(@Nullable User user, int httpCode, @Nullable String httpMessage) {
						// A created user leads straight into logging in with the same email and
						// password, and the wait view stays up across both requests.
						if (user != null) {
							RegistrationSubPage.this.login(email, password);
						}
						else {
							RegistrationSubPage.this.showHttpError(httpCode);
						}
					}
				});
	}

	private void login(String email, String password) {
		this.controller.getSessionManager().login(email, password, new CallbackNN<Integer>() {
			@Override
			public void result(@NonNull Integer httpCode) {
				// Only 201 counts as a successful login; any other code is shown through
				// showHttpError.
				if (httpCode == HttpURLConnection.HTTP_CREATED) {
					RegistrationSubPage.this.closeSubPage();
				}
				else {
					RegistrationSubPage.this.showHttpError(httpCode);
				}
			}
		});
	}

	/**
	 * Tells a refused login (401), a taken email (409) or another failure.
	 */
	private void showHttpError(int httpCode) {
		// For example, 500 is neither 401 nor 409, so it shows the generic message with 500 filled
		// in.
		this.showError(httpCode == HttpURLConnection.HTTP_UNAUTHORIZED ? this.controller.getMainActivity().getString(R.string.wrong_email_or_password)
				: httpCode == HttpURLConnection.HTTP_CONFLICT ? this.controller.getMainActivity().getString(R.string.email_already_used)
				: this.controller.getMainActivity().getString(R.string.error_with_http_code, httpCode));
	}

	/**
	 * Shows the message on the page instead of the wait view; safe from any thread.
	 */
	private void showError(final String message) {
		this.setWaitViewVisible(false);
		// The text view is updated through runOnUiThread because showError is also called from the
		// request and login callbacks.
		this.controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RegistrationSubPage.this.errorTextView.setText(message);
				RegistrationSubPage.this.errorTextView.setVisibility(View.VISIBLE);
			}
		});
	}
}
