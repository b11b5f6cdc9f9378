package com.dravizo.view.page.onboarding;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dravizo.OLLAppConstants;
import com.dravizo.R;
import com.dravizo.androidutils.AndroidImageLoaderUtils;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.app.AppBranding;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.tabview.OLLViewPagerWrapper;
import com.dravizo.androidutils.view.uicomponents.webimageview.WebImageView;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.session.listener.OLLSessionManagerAdapter;
import com.dravizo.controller.service.settings.OLLSettingsAdapter;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.login.registration.RegistrationSubPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page of the on boarding flow.
 */
public class OnBoardingHomePage extends AbstractSubPage {
	
	/** The main container. */
	private View mainContainer;
	
	/** The school branding image view. */
	private WebImageView schoolBrandingImageView;
	
	/** The school logo image view. */
	private WebImageView schoolLogoImageView;
	
	/** The school name text view. */
	private TextView schoolNameTextView;
	
	/** The first val prop text view container. */
	private View firstValPropTextViewContainer;
	
	/** The get started button. */
	private View getStartedButton;
	
	/** The sign up button. */
	private View signUpButton;
	
	/** The login button. */
	private View loginButton;

	/** Index of the last value prop page. **/
	private static final int VALUE_PROP_ADDITIONAL_PAGES_COUNT = 3;

	/**
	 * Instantiates a new on boarding home page.
	 *
	 * @param mainView the main view
	 */
	public OnBoardingHomePage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	/**
	 * Sets a margin top.
	 *
	 * @param view      the view
	 * @param topMargin the top margin in pixels
	 */
	private void setMarginTop(@Nullable View view, int topMargin) {
		if(view != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			// Only margin-capable layout params carry a top margin. Views with other params are
			// left unchanged.
			if ((layoutParams != null) && layoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
				marginLayoutParams.topMargin = topMargin;
				// Reassigning the params makes the view pick up the new margin on its next layout.
				view.setLayoutParams(marginLayoutParams);
			}
		}
	}

	/**
	 * Starts the on boarding flow.
	 */
	private void startOnBoardingFlow(){
		// Decides the next step from the persona count: none, exactly one, or several.
		List<SchoolPersona> schoolPersonasList = this.controller.getModel().getSchoolInfo().getSchoolPersonasList();
		
		// A null list leaves this page open and changes no setting.
		if(schoolPersonasList == null){
			//Nothing to do without personas
		}
		else if(schoolPersonasList.size() < 1){
			//No persona - Just let the user continue with the app
			this.controller.getSettingsManager().setSelectedSchoolPersona(null);
			this.closeSubPage();
		}
		else if(schoolPersonasList.size() < 2){
			//Only one persona - Select persona and follow flow if necessary
			SchoolPersona persona = schoolPersonasList.get(0);
			// The single persona is stored before any page opens, so it stays selected even when
			// no page follows.
			this.controller.getSettingsManager().setSelectedSchoolPersona(persona);
			// When login is required but no school is loaded and there is no pre-tour, no page
			// opens.
			if(persona.login_requirement == 1){
				if(persona.pretour_enabled){
					//Open Features pre-tour
					this.openPage(new OnBoardingFeaturesListingSubPage(this.mainView));
				}
				else{
					//Open registration page
					School school = this.controller.getModel().getSchoolInfo().getSchool();
					if(school != null){
						this.openPage(new RegistrationSubPage(this.mainView, school));
					}
				}
			}
			else if(persona.login_requirement == 0){
				// Login requirement 0 and any unknown value both end onboarding here.
				this.closeSubPage();
			}
			else{
				//Unknown login requirement value
				this.closeSubPage();
			}
		}
		else{
			//Multiple Personas - Select Persona
			this.openPage(new OnBoardingSchoolPersonaSelectionSubPage(this.mainView));
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getInAnimation() {
		return -1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getOutAnimation() {
		//Animation -1 only when a persona has been selected among several ones
		List<SchoolPersona> schoolPersonasList = this.controller.getModel().getSchoolInfo().getSchoolPersonasList();
		// Example: two personas with one selected returns -1. A single persona returns 4 even
		// after it is selected.
		if((schoolPersonasList == null) || schoolPersonasList.isEmpty() || (schoolPersonasList.size() == 1) || (this.controller.getSettingsManager().getSelectedSchoolPersona() == null)){
			return 4;
		}
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isFullScreenOverridesMultiPane() {
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.ONBOARDING_HOME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_onboarding_home;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initComponents(View rootLayout) {
		// Get view pager and pages
		this.schoolBrandingImageView = (WebImageView) rootLayout.findViewById(R.id.subpage_onboarding_home_school_branding_image);
		this.mainContainer = rootLayout.findViewById(R.id.subpage_onboarding_main_container);
		
		OLLViewPagerWrapper pager = (OLLViewPagerWrapper) rootLayout.findViewById(R.id.subpage_onboarding_pager);
		// Page 0 holds the logo and school name, and page 1 holds the first value prop. Later
		// value prop pages start at index 2.
		View page1 = pager.getInflatedPageView(0);
		this.schoolLogoImageView = (WebImageView) page1.findViewById(R.id.subpage_onboarding_home_school_logo);
		this.schoolNameTextView = (TextView) page1.findViewById(R.id.subpage_onboarding_home_school_name_textview);
		this.getStartedButton = rootLayout.findViewById(R.id.subpage_onboarding_home_get_started_button);
		this.signUpButton = rootLayout.findViewById(R.id.subpage_onboarding_home_signup_button);
		this.loginButton = rootLayout.findViewById(R.id.subpage_onboarding_home_login_button);
		View page2 = pager.getInflatedPageView(1);
		this.firstValPropTextViewContainer = page2.findViewById(R.id.subpage_onboarding_home_school_first_val_prop_textview_container);

		final List<View> otherValuePropViews = new ArrayList<>();
		// With the count at 3 this visits pages 2 and 3.
		for(int i = 1; i < VALUE_PROP_ADDITIONAL_PAGES_COUNT; i ++) {
			View pageI = pager.getInflatedPageView(i+1);
			// Relies on each page nesting the text view as the first child of the first child of
			// its root. A different layout makes these casts throw.
			View linearLayout = ((ViewGroup) pageI).getChildAt(0);
			linearLayout = ((ViewGroup) linearLayout).getChildAt(0);
			View textview = ((ViewGroup) linearLayout).getChildAt(0);
			otherValuePropViews.add(textview);
		}

		// Once the first value prop page has the top bound computed, set the same top margin on all other value prop pages
		ViewTreeObserver viewTreeObserver = this.firstValPropTextViewContainer.getViewTreeObserver();
		// Global layout fires on every layout pass, so the flag limits the margin copy to one run.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean marginAdjustmentsDone = false;
			@Override
			public void onGlobalLayout() {
				if(this.marginAdjustmentsDone) {
					return;
				}
				// A top of 0 or less is taken as not laid out yet. The listener keeps waiting, so
				// a container that truly sits at 0 is never copied.
				int firstValPropTextViewContainerTop = OnBoardingHomePage.this.firstValPropTextViewContainer.getTop();
				// If top not defined, we just leave
				if(firstValPropTextViewContainerTop <= 0) {
					return;
				}
				for(View otherValuePropView : otherValuePropViews) {
					OnBoardingHomePage.this.setMarginTop(otherValuePropView, firstValPropTextViewContainerTop);
				}
				this.marginAdjustmentsDone = true;
				// removeOnGlobalLayoutListener exists only from API 16. Below that the listener
				// stays attached, and the flag alone stops repeats.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					OnBoardingHomePage.this.firstValPropTextViewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});

		this.addSettingsListener(new OLLSettingsAdapter(){
			@Override
			public void selectedSchoolPersonaChanged() {
				// Choosing a visitor persona ends onboarding from this page.
				if(OnBoardingHomePage.this.controller.getSettingsManager().isCurrentSchoolPersonaVisitor()){
					OnBoardingHomePage.this.closeSubPage();
				}
			}
		});
		
		this.addModelListener(new OLLModelAdapter(){
			@Override
			public void schoolChanged() {
				OnBoardingHomePage.this.refreshUI();
			}
			
			@Override
			public void schoolPersonasListChanged() {
				OnBoardingHomePage.this.refreshUI();
			}
			
			@Override
			public void appConfigurationChanged() {
				OnBoardingHomePage.this.refreshUI();
			}
		});

		this.addSessionManagerListener(new OLLSessionManagerAdapter(){
			@Override
			public void connectionStateChanged() {
				OnBoardingHomePage.this.refreshUI();
			}
		});
		
		this.refreshUI();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void refreshUIRun() {
		// Connection state 2 closes the page instead of refreshing it.
		if(this.controller.getSessionManager().getConnectionState() == 2){
			this.closeSubPage();
		}
		else{
			//Obtaining the current selected school
			boolean usedSchool = this.controller.getSessionManager().getUsedSchoolId() != -1;
			// A used school id of -1 means no school is in use.
			final School school = this.controller.getModel().getSchoolInfo().getSchool();
			
			// If a school is in use but not loaded yet, show the wait view and change nothing
			// else.
			if((school == null) && usedSchool){
				//The app attempted to fetch the school info, but it's still loading
				this.setWaitViewVisible(true);
			}
			else{
				//We have a valid school, OR the app hasn't tried to fetch a school => Fetching other data and updating the UI
				
				//Setting the background color of the view pager
				int brandingColor = AppBranding.getBrandingColorForUIControl(this.controller.getMainActivity());
				this.mainContainer.setBackgroundColor(AndroidUtils.colorToAlpha(brandingColor, 0.8f));
				
				//Getting school branding image (using school logo as a default branding image)
				if(school != null){
					this.schoolBrandingImageView.setBitmapUrl(school.logo_url);
				}
				
				// If a school is in use but the app configuration has not arrived, nothing below
				// runs and the wait view keeps its current state.
				if(!usedSchool || (this.controller.getModel().getSchoolInfo().getAppConfiguration() != null)){
					//Registration is mandatory when no school is used or when at least one school persona requires login
					boolean registrationMandatory = !usedSchool || this.controller.getModel().getSchoolInfo().hasAtLeastOneSchoolPersonaWithLoginRequired();
					
					//Regardless of the current connection state, if true, display the start onboarding text.
					boolean displayStartOnBoardingFlow = !((this.controller.getAcademicAccountManager().getAuthAcademicAccountInfo() == null) && registrationMandatory);
					
					//Hide wait view
					this.setWaitViewVisible(false);
					
					//Set the logo
					String logoURL = AndroidImageLoaderUtils.createURLForInternalAppResourceFromDrawableResId(R.drawable.ic_launcher);
					this.schoolLogoImageView.setBitmapUrl(logoURL);
					
					//Set school name
					if (school == null) {
						// Setting up app name as school name
						this.schoolNameTextView.setText(OLLAppConstants.getAppName(this.controller.getMainActivity()));
					} else {
						this.schoolNameTextView.setText(school.name);
					}

					// Initialize views to respect UI requirements
					this.getStartedButton.setVisibility(displayStartOnBoardingFlow ? View.VISIBLE : View.GONE);
					// Get started shows unless there is no academic account info and registration
					// is mandatory; in that case sign up and login replace it. Example: no school
					// used and no account info shows sign up and login.
					this.signUpButton.setVisibility(displayStartOnBoardingFlow ? View.GONE : View.VISIBLE);
					this.loginButton.setVisibility(displayStartOnBoardingFlow ? View.GONE : View.VISIBLE);

					//Initialize button actions
					this.getStartedButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ONBOARDING_GET_STARTED){
						@Override
						public void onClickImpl(View v, OLLAUIActionListenerCallback uiActionListenerCallback){
							OnBoardingHomePage.this.startOnBoardingFlow();
							uiActionListenerCallback.onUIActionCompleted();
						}
					});

					// Click listeners are replaced on every refresh. The school used by this click
					// is the one captured in this refresh.
					this.signUpButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ONBOARDING_SIGN_UP){
						@Override
						public void onClickImpl(View v, OLLAUIActionListenerCallback uiActionListenerCallback){
							// Without a school, sign up leads to school selection first.
							if (school == null) {
								OLLController.actionSelectSchoolButton(OnBoardingHomePage.this.mainView, OnBoardingHomePage.this);
							}
							else {
								OnBoardingHomePage.this.startOnBoardingFlow();
							}
							uiActionListenerCallback.onUIActionCompleted();
						}
					});

					this.loginButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.SIGN_IN_BUTTON){
						@Override
						public void onClickImpl(View v, OLLAUIActionListenerCallback uiActionListenerCallback){
							RegistrationSubPage.actionStartSignIn(OnBoardingHomePage.this.mainView);
							uiActionListenerCallback.onUIActionCompleted();
						}
					});
				}
			}
		}
	}
}
