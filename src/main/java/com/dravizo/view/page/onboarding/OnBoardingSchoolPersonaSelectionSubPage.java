/*
 * Lets the user pick one school persona from the model's persona list, stores the pick in the
 * settings manager and then opens the next onboarding step. initComponents builds the list adapter
 * and the Next button and registers settings and session listeners. The adapter's selection
 * callback and the connection listener both call refreshUI, whose refreshUIRun keeps the Next
 * button enabled only while a persona is selected.
 */
package com.dravizo.view.page.onboarding;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OLLButton;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.session.listener.OLLSessionManagerAdapter;
import com.dravizo.controller.service.settings.OLLSettingsAdapter;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.login.registration.RegistrationSubPage;
import com.dravizo.view.page.userprofile.settings.SchoolPersonaArrayAdapter;

import java.util.List;

class OnBoardingSchoolPersonaSelectionSubPage extends AbstractSubPage {	
	/**
	 * Created in initComponents only when the model returns a persona list; refreshUIRun and the
	 * Next button read its current selection.
	 */
	private SchoolPersonaArrayAdapter mainArrayAdapter;
	private OLLButton nextButton;
	
	OnBoardingSchoolPersonaSelectionSubPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@NonNull
	private SchoolPersonaArrayAdapter createArrayAdapter(@NonNull List<SchoolPersona> schoolPersonaList){
		// Each selection change in the adapter re-runs refreshUI, so the Next button's enabled
		// state follows the user's choice.
		return new SchoolPersonaArrayAdapter(this.controller, this.mainView, schoolPersonaList) {
			@Override
			protected void currentlySelectedSchoolPersonaChanged() {
				OnBoardingSchoolPersonaSelectionSubPage.this.refreshUI();
			}
		};
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.ONBOARDING_SCHOOL_PERSONA_SELECTION;
	}

	@Override
	public int getInAnimation() {
		return 0;
	}
	
	@Override
	public int getOutAnimation() {
		// Returns 4 when the stored persona is a visitor and 1 otherwise.
		if(this.controller.getSettingsManager().isCurrentSchoolPersonaVisitor()){
			return 4;
		}
		return 1;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_onboarding_school_persona_selection;
	}
	
	@Override
	protected int getTitleStringResId(){
		return R.string.sign_up;
	}
	
	@Override
	protected void initComponents(View rootView) {
		ListView listView = (ListView) rootView.findViewById(R.id.subpage_onboarding_school_persona_selection_listview);
		//Removing dividers from the list view
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		//Setup button
		this.nextButton = (OLLButton) rootView.findViewById(R.id.subpage_onboarding_school_persona_selection_next_button);
		this.nextButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ONBOARDING_SCHOOL_PERSONA_VALIDATION){
			@Override
			public void onClickImpl(View v, OLLAUIActionListenerCallback uiActionListenerCallback){
				// When nothing is selected the click does nothing and logs nothing; refreshUIRun
				// normally keeps the button disabled in that case.
				final SchoolPersona currentlySelectedSchoolPersona = OnBoardingSchoolPersonaSelectionSubPage.this.mainArrayAdapter.getCurrentlySelectedSchoolPersona();
				if(currentlySelectedSchoolPersona != null){
					OnBoardingSchoolPersonaSelectionSubPage.this.controller.getSettingsManager().setSelectedSchoolPersona(currentlySelectedSchoolPersona);
					
					// Only a login_requirement of 1 opens another page: the features pre-tour if
					// it is enabled, otherwise registration. For any other value the persona is
					// stored and the action logged, but this page stays open.
					if(currentlySelectedSchoolPersona.login_requirement == 1){
						if(currentlySelectedSchoolPersona.pretour_enabled){
							//Open Features pre-tour
							OnBoardingSchoolPersonaSelectionSubPage.this.openPage(new OnBoardingFeaturesListingSubPage(OnBoardingSchoolPersonaSelectionSubPage.this.mainView));
						}
						else{
							//Open registration page
							School school = OnBoardingSchoolPersonaSelectionSubPage.this.controller.getModel().getSchoolInfo().getSchool();
							// Without a loaded school no registration page opens, although the
							// persona is still stored and the action still logged.
							if(school != null){
								OnBoardingSchoolPersonaSelectionSubPage.this.openPage(new RegistrationSubPage(OnBoardingSchoolPersonaSelectionSubPage.this.mainView, school));
							}
						}
					}
					
					//Logging the action
					uiActionListenerCallback.onUIActionCompleted(OLLAAppAction.ONBOARDING_SCHOOL_PERSONA_VALIDATION, null, currentlySelectedSchoolPersona.id, null);
				}
			}
		});
		
		//Initializing the school persona list
		List<SchoolPersona> schoolPersonasList = this.controller.getModel().getSchoolInfo().getSchoolPersonasList();
		// With no persona list the page closes at once, and no adapter or listeners are set up.
		if(schoolPersonasList == null){
			this.closeSubPage();
		}
		else{
			this.mainArrayAdapter = this.createArrayAdapter(schoolPersonasList);
			listView.setAdapter(this.mainArrayAdapter);

			this.addSettingsListener(new OLLSettingsAdapter(){
				@Override
				public void selectedSchoolPersonaChanged() {
					// Closes this page whenever the newly stored persona is a visitor, including
					// the selection made by the Next button.
					if(OnBoardingSchoolPersonaSelectionSubPage.this.controller.getSettingsManager().isCurrentSchoolPersonaVisitor()){
						OnBoardingSchoolPersonaSelectionSubPage.this.closeSubPage();
					}
				}
			});

			this.addSessionManagerListener(new OLLSessionManagerAdapter(){
				@Override
				public void connectionStateChanged() {
					OnBoardingSchoolPersonaSelectionSubPage.this.refreshUI();
				}
			});
			
			// Sets the Next button's initial state before any user interaction.
			this.refreshUI();
		}
	}

	@Override
	protected void refreshUIRun() {
		// Connection state 2 closes the page without animation, so the button and list are not
		// updated.
		if(this.controller.getSessionManager().getConnectionState() == 2){
			this.closeSubPageWithoutAnimation();
		}
		else{
			//Update the enable state of the next button:
			//- Disabled if no school persona is selected
			//- Enabled otherwise
			SchoolPersona currentlySelectedSchoolPersona = this.mainArrayAdapter.getCurrentlySelectedSchoolPersona();
			this.nextButton.setEnabled(currentlySelectedSchoolPersona != null);
			
			//Refreshing the list items
			this.mainArrayAdapter.notifyDataSetChanged();
		}
	}
}
