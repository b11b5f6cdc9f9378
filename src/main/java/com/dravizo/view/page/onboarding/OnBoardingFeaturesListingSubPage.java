/*
 * Builds a bullet list of the features enabled in the school's app configuration, or leaves it
 * empty when there is no configuration. A continue button opens the sign-up page for the model's
 * current school. A session listener closes this page once the connection state becomes 2, which
 * covers a login completed on the registration page it opened.
 */
package com.dravizo.view.page.onboarding;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.session.listener.OLLSessionManagerAdapter;
import com.dravizo.studentlifemobileapi.resource.AppConfiguration;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.subresource.FeatureInfo;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.login.registration.RegistrationSubPage;

/**
 * The pre-tour: the features the school's app configuration switches on, and a button that continues to the
 * registration. It closes once a user is logged in.
 */
class OnBoardingFeaturesListingSubPage extends AbstractSubPage {

	OnBoardingFeaturesListingSubPage(@NonNull MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.ONBOARDING_FEATURES_LISTING;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_onboarding_features_listing;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.sign_up;
	}

	@Override
	protected void initComponents(View rootView) {
		StringBuilder features = new StringBuilder();
		AppConfiguration appConfiguration = this.controller.getModel().getSchoolInfo().getAppConfiguration();
		if (appConfiguration != null) {
			FeatureInfo info = appConfiguration.feature_info;
			// The two arrays are parallel: enabled[i] decides whether names[i] is listed, so both
			// must keep the same order and length.
			boolean[] enabled = { info.campus_events_enabled, info.campus_wall_enabled, info.group_wall_enabled, info.attendance_verification_enabled };
			int[] names = { R.string.feature_campus_events, R.string.feature_campus_feed, R.string.feature_group_feeds, R.string.feature_attendance };
			for (int i = 0; i < enabled.length; i++) {
				if (enabled[i]) {
					// Each line is a bullet, the feature name and a newline. With events and group
					// feeds enabled this gives two lines, and the trim after the loop drops the
					// last newline.
					features.append("\u2022 ").append(this.controller.getMainActivity().getString(names[i])).append('\n');
				}
			}
		}
		((TextView) rootView.findViewById(R.id.subpage_onboarding_features_listing_textview)).setText(features.toString().trim());

		rootView.findViewById(R.id.subpage_onboarding_features_listing_continue_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ONBOARDING_SIGN_UP) {
			@Override
			public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
				// The school is read at click time. If the model has none, nothing opens, but the
				// click is still reported.
				School school = OnBoardingFeaturesListingSubPage.this.controller.getModel().getSchoolInfo().getSchool();
				if (school != null) {
					OnBoardingFeaturesListingSubPage.this.openPage(new RegistrationSubPage(OnBoardingFeaturesListingSubPage.this.mainView, school));
				}
				callback.onUIActionCompleted();
			}
		});

		// Registered through the page, so the connection state is watched for as long as the page
		// keeps it.
		this.addSessionManagerListener(new OLLSessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				// Only state 2 closes the page; any other state change is ignored.
				if (OnBoardingFeaturesListingSubPage.this.controller.getSessionManager().getConnectionState() == 2) {
					OnBoardingFeaturesListingSubPage.this.closeSubPage();
				}
			}
		});
	}
}
