/*
 * Lets the user change their school persona through a list adapter that is seeded with the current
 * persona. The validate button stays enabled only while a persona is selected. On validate, the
 * chosen id is sent to the server, and the page closes once an updated user comes back.
 * initComponents creates mainListAdapter, which actionValidateButton and refreshUIRun both read,
 * so it must run first.
 */
package com.dravizo.view.page.userprofile.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.OLLAListView;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

import java.util.List;

public class UserSchoolPersonaEditSubPage extends AbstractSubPage {

	@Nullable
	private final SchoolPersona currentlySelectedSchoolPersona;
	@NonNull
	private final List<SchoolPersona> schoolPersonasList;

	private SchoolPersonaArrayAdapter mainListAdapter;

	public UserSchoolPersonaEditSubPage(MainView mainView, @Nullable SchoolPersona currentlySelectedSchoolPersona,
			@NonNull List<SchoolPersona> schoolPersonasList) {
		super(mainView);
		this.currentlySelectedSchoolPersona = currentlySelectedSchoolPersona;
		this.schoolPersonasList = schoolPersonasList;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_list_and_close_validate;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.current_experience;
	}

	@Override
	protected void initComponents(View rootView) {
		this.setWaitViewVisible(false);

		OLLAListView listView = (OLLAListView) rootView.findViewById(R.id.subpage_list_and_close_listview);
		listView.setDivider(null);
		listView.setDividerHeight(0);

		// The anonymous subclass routes each pick into refreshUI, so the validate button becomes
		// enabled on the first selection.
		this.mainListAdapter = new SchoolPersonaArrayAdapter(this.controller, this.mainView, this.schoolPersonasList) {
			@Override
			protected void currentlySelectedSchoolPersonaChanged() {
				UserSchoolPersonaEditSubPage.this.refreshUI();
			}
		};
		// The selection is seeded before setAdapter, so the first draw already highlights the
		// user's current persona.
		this.mainListAdapter.setCurrentlySelectedSchoolPersona(this.currentlySelectedSchoolPersona);
		listView.setAdapter(this.mainListAdapter);
		this.refreshUI();
	}

	@Override
	protected void actionValidateButton(OLLAUIActionListenerCallback callback) {

		final SchoolPersona currentlySelectedSchoolPersona = this.mainListAdapter.getCurrentlySelectedSchoolPersona();

		// When nothing is selected, no request is sent and the callback is never completed.
		if (currentlySelectedSchoolPersona != null) {
			// The button is locked and the wait view shown while the request runs, so a second tap
			// cannot send it again.
			this.setValidateButtonEnabled(false);
			this.setWaitViewVisible(true);

			// The UI action is reported as completed before the request starts, so it marks the
			// tap itself and not the server's answer.
			callback.onUIActionCompleted();

			this.controller.getWebserviceAPISubController().putCurrentUserSchoolPersonaId(
					currentlySelectedSchoolPersona.id,
					new PutRequestCallBack<User>() {

						@Override
						protected void requestResult(@Nullable User result) {
							// The page closes only when the server returns the updated user; otherwise it
							// is unlocked for another try.
							if (result != null) {
								UserSchoolPersonaEditSubPage.this.closeSubPage();
							}
							else {
								UserSchoolPersonaEditSubPage.this.refreshUI();
							}
						}

					});
		}
	}


	@Override
	protected void refreshUIRun() {
		// Example: before any pick, with a null seed, the selection is null and the button stays
		// disabled.
		this.setValidateButtonEnabled(this.mainListAdapter.getCurrentlySelectedSchoolPersona() != null);
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SCHOOL_PERSONA_USER_EDIT;
	}
}
