/*
 * Shows and edits the settings of one social group, identified by the id passed in. initComponents
 * wires the leave button first, then either closes the page (when the controller prompts for
 * login) or asks the server for the group behind a wait view. A missing group closes the page with
 * the HTTP code. A found group fills the notification switch and its listener on the UI thread and
 * shows the leave button only to members. Leaving sends a membership change to false and closes
 * the page only when the answer is true.
 */
package com.dravizo.view.page.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.Callback;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.userprofile.settings.notifications.NotificationSettingsSubPage;

/**
 * The settings of a social group: whether the user is notified of its posts, and leaving it (for a member), which
 * closes the page.
 */
public class SocialGroupSettingsSubPage extends AbstractSubPage {

	/**
	 * The same id is used for the group request, the leave request and the analytics of the leave
	 * click.
	 */
	private final int socialGroupId;

	public SocialGroupSettingsSubPage(MainView mainView, int socialGroupId) {
		super(mainView);
		this.socialGroupId = socialGroupId;
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SOCIAL_GROUP_SETTINGS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_social_group_settings;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.group_settings;
	}

	@Override
	protected void initComponents(View v) {
		final OnOffOptionView notificationsView = (OnOffOptionView) v.findViewById(R.id.subpage_social_group_settings_notifications_onoffsettingsview);
		final View leaveButton = v.findViewById(R.id.subpage_social_group_settings_leave_button);
		leaveButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				// The group id goes to analytics before the request starts.
				callback.onUIActionCompleted(SocialGroupSettingsSubPage.this.socialGroupId);
				// The wait view covers the page during the leave request and is hidden whatever
				// the answer.
				SocialGroupSettingsSubPage.this.setWaitViewVisible(true);
				SocialGroupSettingsSubPage.this.controller.getWebserviceAPISubController().actionSetSocialGroupMembership(SocialGroupSettingsSubPage.this.socialGroupId, false,
						new Callback<Boolean>() {
							@Override
							public void result(@Nullable Boolean left) {
								SocialGroupSettingsSubPage.this.setWaitViewVisible(false);
								// A null answer (a failed request) and false both keep the page
								// open.
								if (Boolean.TRUE.equals(left)) {
									SocialGroupSettingsSubPage.this.closeSubPage();
								}
							}
						});
			}
		});
		// When this returns true, the page closes at once and the group is never asked for.
		if (this.controller.actionIsPromptForLoginIfNecessary()) {
			this.closeSubPage();
			return;
		}
		this.setWaitViewVisible(true);
		this.controller.getWebserviceAPISubController().getSocialGroup(this.socialGroupId, new GetRequestCallBack<SocialGroup>() {
			@Override
			protected void requestResult(@Nullable final SocialGroup socialGroup, int httpCode, String httpMessage) {
				if (socialGroup == null) {
					// A null group closes the page through the HTTP-code path instead of showing
					// empty settings.
					SocialGroupSettingsSubPage.this.closeSubPageWithHttpErrorCode(httpCode);
					return;
				}
				// The views are changed inside runOnUiThread, which runs the block at once when
				// already on the UI thread and posts it otherwise.
				SocialGroupSettingsSubPage.this.controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NotificationSettingsSubPage.initSocialGroupSettingView(socialGroup, notificationsView);
						// The listener is attached only after the switch has been filled, so
						// filling it cannot fire the listener.
						notificationsView.setOnCheckedChangeListener(NotificationSettingsSubPage.createOnCheckedChangedListener(SocialGroupSettingsSubPage.this.controller,
								notificationsView, socialGroup));
						// Only members can leave, so the button is gone for anyone else.
						leaveButton.setVisibility(socialGroup.is_member ? View.VISIBLE : View.GONE);
						SocialGroupSettingsSubPage.this.setWaitViewVisible(false);
					}
				});
			}
		});
	}
}
