/*
 * Holds the current school's data in memory and mirrors each piece into shared preferences, so the
 * constructor can rebuild it on the next launch. The school, its integrations and personas, the
 * main union, the security service, the campus feed post categories and the app configuration each
 * have a setter. Each setter stores the new value, writes its JSON under a fixed key and fires a
 * matching event on model.fireer. The school, the personas and the app configuration are also
 * stamped with the app version code, so an unchanged object is still rewritten after an app
 * upgrade. The five feature flags are not set from outside; updateServicesStatus derives them from
 * the app configuration.
 */
package com.dravizo.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.OLLAppBranding;
import com.dravizo.OLLAppConstants;
import com.dravizo.controller.service.OLLService;
import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.AppConfiguration;
import com.dravizo.studentlifemobileapi.resource.CampusService;
import com.dravizo.studentlifemobileapi.resource.IntegrationData;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;
import com.dravizo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub model that stores all info related to the current School / Campus in context.
 *
 */
public class SchoolInfoSubModel extends AbstractSubModel
{
	//App configuration object version (used to refresh config for new version)
	private static final String KEY_APP_CONFIG_APP_VERSION = "app_configuration_app_version"; //$NON-NLS-1$
	
	//school behind the scene object version (used to refresh school/personas info for new version)
	private static final String KEY_SCHOOL_APP_VERSION = "school_info_school_app_version"; //$NON-NLS-1$
	/**
	 * Like the other two version keys, it stores the app version code that was current when the
	 * matching object was last written.
	 */
	private static final String KEY_SCHOOL_PERSONAS_APP_VERSION = "school_personas_app_version"; //$NON-NLS-1$
	
	
	
	// Store current context school infos
	//----------------------------------------------------------------
	
	//Key to store / retrieve the school object from shared preferences
	private static final String KEY_SCHOOL = "school_info_school"; //$NON-NLS-1$
	
	//Key to store / retrieve the list of integrations that the current user has from shared preferences
	private static final String KEY_INTEGRATIONS_LIST = "school_integrations_list"; //$NON-NLS-1$
	
	//Key to store / retrieve the list of personas for the current school object from shared preferences
	private static final String KEY_SCHOOL_PERSONAS_LIST = "school_personas_list"; //$NON-NLS-1$

	//Key to store / retrieve the school main union object from shared preferences
	private static final String KEY_MAIN_UNION = "school_info_main_union"; //$NON-NLS-1$
	
	//Key to store / retrieve the school security serviceV2 object from shared preferences
	private static final String KEY_SECURITY_SERVICEV2 = "school_info_security_serviceV2"; //$NON-NLS-1$
	
	//Key to store / retrieve the campus feed post categories from shared preferences
	private static final String KEY_CAMPUS_FEED_POST_CATEGORIES = "campus_feed_post_categories"; //$NON-NLS-1$
	
	//Key to store / retrieve the app configuration - which specifies what is available for the current user - from shared preferences
	private static final String KEY_APP_CONFIG = "app_configuration"; //$NON-NLS-1$
	
	//Key to store / retrieve the whether the campus wall is enabled or not from the shared preferences
	private static final String KEY_CAMPUS_WALL_ENABLED = "school_info_campus_wall_enabled"; //$NON-NLS-1$
	
	//Key to store / retrieve the whether the group wall is enabled or not from the shared preferences
	private static final String KEY_GROUP_WALL_ENABLED = "school_info_group_wall_enabled"; //$NON-NLS-1$
	
	//Key to store / retrieve the whether the events is enabled or not from the shared preferences
	private static final String KEY_EVENTS_ENABLED = "school_info_events_enabled"; //$NON-NLS-1$
	
	//Key to store / retrieve the whether the events attendance is enabled or not from the shared preferences
	private static final String KEY_EVENTS_ATTENDANCE_ENABLED = "school_info_event_attendance_enabled"; //$NON-NLS-1$
	
	//Key to store / retrieve the whether the chat is enabled or not from the shared preferences
	private static final String KEY_CHAT_ENABLED = "school_info_chat_enabled"; //$NON-NLS-1$
	
	
	
	
	// Fields related to the School
	//----------------------------------------------------------------

	private int schoolObjectAppVersion = 0;
	/**
	 * 0 until a stamp is read or written; setSchool compares these stamps with the running app's
	 * version code, and a mismatch forces a rewrite even when the objects are equal.
	 */
	private int schoolPersonasObjectAppVersion = 0;
	
	@Nullable
	private School school = null;
	@Nullable
	private List<IntegrationData> integrationsList = null;
	@Nullable
	private List<SchoolPersona> schoolPersonasList = null;
	@Nullable
	private Store schoolMainUnion = null;
	@Nullable
	private CampusService schoolSecurityServiceV2 = null;
	
	
	/**
	 * Final and never replaced, only cleared and refilled, because the list itself is the lock
	 * that its getters and setter synchronize on.
	 */
	@NonNull
	private final List<SocialPostCategory> campusFeedPostCategories = new ArrayList<>();
	/**
	 * Compared in setAppConfiguration with the running version code, in the same way as the school
	 * stamps.
	 */
	private int appConfigObjectAppVersion = 0;
	@Nullable
	private AppConfiguration appConfiguration = null;
	
	
	//Booleans determining if the campus wall, group wall, events, and chat are available or not for the current school
	private boolean campusWallEnabled = false;
	private boolean groupWallEnabled = false;
	private boolean eventsEnabled = false;
	private boolean attendanceEnabled = false;
	private boolean chatEnabled = false;
	/**
	 * Only updateServicesStatus takes this lock, so the private flag setters it calls are not
	 * guarded when called from elsewhere, such as onUserLogout.
	 */
	private final Object servicesStatusUpdateMutex = new Object(); 
	
	

	/**
	 * primary constructor
	 * 
	 * @param ollService ollService
	 * @param model model
	 */
	public SchoolInfoSubModel(OLLService ollService, OLLModel model) {
		// The super call comes first so this.model is set before the cached values below are read
		// through it.
		super(ollService, model);
		
		//School object
		String schoolJSON = this.model.getSharedPreferenceString(KEY_SCHOOL, null);
		// Each cached object is restored on its own; a null or empty string leaves the field null,
		// and a parse failure is printed and swallowed, so one corrupt entry does not stop the
		// others from loading.
		if (!Utils.isStringNullOrEmpty(schoolJSON)) {
			try {
				this.school = new School(schoolJSON);
				
				
				// Branding is reapplied from the cached school at startup, matching what setSchool
				// does when a school is stored.
				OLLAppBranding.updateBrandingColor(ollService, this.school);
				
				
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// A missing stamp reads as 0, so the first setSchool after launch rewrites the school
		// unless a matching stamp was saved.
		this.schoolObjectAppVersion = this.model.getSharedPreferenceInteger(KEY_SCHOOL_APP_VERSION, 0);
		this.schoolPersonasObjectAppVersion = this.model.getSharedPreferenceInteger(KEY_SCHOOL_PERSONAS_APP_VERSION, 0);
		
		
		//School integrations
		String integrationsListJSON = this.model.getSharedPreferenceString(KEY_INTEGRATIONS_LIST, null);
		if (!Utils.isStringNullOrEmpty(integrationsListJSON)) {
			try {
				this.integrationsList = ResourceFactory.createResourcesListFromJSON(IntegrationData.class, integrationsListJSON);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		//School personas list
		String schoolPersonasListJSON = this.model.getSharedPreferenceString(KEY_SCHOOL_PERSONAS_LIST, null);
		if (!Utils.isStringNullOrEmpty(schoolPersonasListJSON)) {
			try {
				this.schoolPersonasList = ResourceFactory.createResourcesListFromJSON(SchoolPersona.class, schoolPersonasListJSON);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		
		//School main union object
		String schoolMainUnionJSON = this.model.getSharedPreferenceString(KEY_MAIN_UNION, null);
		if (!Utils.isStringNullOrEmpty(schoolMainUnionJSON)) {
			try {
				this.schoolMainUnion = new Store(schoolMainUnionJSON);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		//School security serviceV2 object
		String schoolSecurityJSON = this.model.getSharedPreferenceString(KEY_SECURITY_SERVICEV2, null);
		if (!Utils.isStringNullOrEmpty(schoolSecurityJSON)) {
			try {
				this.schoolSecurityServiceV2 = new CampusService(schoolSecurityJSON);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		
		//campus feed post categories
		String campusFeedPostCategoriesJSONString = this.model.getSharedPreferenceString(KEY_CAMPUS_FEED_POST_CATEGORIES, null);
		if (!Utils.isStringNullOrEmpty(campusFeedPostCategoriesJSONString)) {
			try {
				// The parsed list is copied into the final field; a null result leaves the list
				// empty instead of replacing it.
				List<SocialPostCategory> campusFeedPostCategories = ResourceFactory.createResourcesListFromJSON(SocialPostCategory.class, campusFeedPostCategoriesJSONString);
				if (campusFeedPostCategories != null) {
					this.campusFeedPostCategories.addAll(campusFeedPostCategories);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		
		//App configuration
		String appConfigurationJSONString = this.model.getSharedPreferenceString(KEY_APP_CONFIG, null);
		if (!Utils.isStringNullOrEmpty(appConfigurationJSONString)) {
			try {
				this.appConfiguration = new AppConfiguration(appConfigurationJSONString);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// Read after the configuration itself, with the same 0 default used for the school stamps.
		this.appConfigObjectAppVersion = this.model.getSharedPreferenceInteger(KEY_APP_CONFIG_APP_VERSION, 0);
		
		
		//Campus wall
		this.campusWallEnabled = this.model.getSharedPreferenceBoolean(KEY_CAMPUS_WALL_ENABLED, false);
		
		//Group wall
		this.groupWallEnabled = this.model.getSharedPreferenceBoolean(KEY_GROUP_WALL_ENABLED, false);
		
		//Events
		this.eventsEnabled = this.model.getSharedPreferenceBoolean(KEY_EVENTS_ENABLED, false);
		
		//Attendnace
		this.attendanceEnabled = this.model.getSharedPreferenceBoolean(KEY_EVENTS_ATTENDANCE_ENABLED, false);
		
		//Chat
		this.chatEnabled = this.model.getSharedPreferenceBoolean(KEY_CHAT_ENABLED, false);
	}
	
	
	//-----------------------------------------------------------------------------------------------------------
	//----------------------------------------------- Logout ----------------------------------------------------
	//-----------------------------------------------------------------------------------------------------------
	
	
	public void onUserLogout() {
		//reset school info
		this.setSchool(null, null, null);
		// Passing null writes a null string and fires appConfigurationChanged when a configuration
		// was cached. updateServicesStatus then skips its work because no configuration is left.
		this.setAppConfiguration(null);
		this.setSchoolMainUnion(null);
		this.setSchoolSecurityServiceV2(null);
		this.setCampusFeedPostCategories(null);
		
		// Because updateServicesStatus does nothing without a configuration, the flags are cleared
		// directly here; each one is written only if it was true, and no
		// schoolFeatureEnabledChanged event is fired.
		this.setCampusWallEnabled(false);
		this.setGroupWallEnabled(false);
		this.setEventsEnabled(false);
		this.setAttendanceEnabled(false);
		this.setChatEnabled(false);
	}

	
	
	//-----------------------------------------------------------------------------------------------------------
	//-------------------------------------------------- Getters and setter ---------------------------------------
	//-----------------------------------------------------------------------------------------------------------
	
	
	@Nullable
	public AppConfiguration getAppConfiguration() {
		return this.appConfiguration;
	}
	
	@NonNull
	public List<SocialPostCategory> getCampusFeedPostCategories() {
		// Returns a copy taken under the lock, so callers can iterate it while
		// setCampusFeedPostCategories replaces the contents.
		synchronized (this.campusFeedPostCategories) {
			return new ArrayList<>(this.campusFeedPostCategories);
		}
	}
	


	@Nullable
	public SocialPostCategory getCampusFeedPostCategory(int campusFeedPostCategoryID) {
		// Linear scan by id under the list's lock; returns the first match, or null when no
		// category has that id.
		synchronized (this.campusFeedPostCategories) {
			for (SocialPostCategory campusFeedPostCategory : this.campusFeedPostCategories) {
				if (campusFeedPostCategory.id == campusFeedPostCategoryID) {
					return campusFeedPostCategory;
				}
			}
		}
		return null;
	}
	
	
	@Nullable
	public List<IntegrationData> getIntegrationsList() {
		return this.integrationsList;
	}
	
	@Nullable
	public School getSchool() {
		return this.school;
	}
	
	@Nullable
	public Store getSchoolMainUnion() {
		return this.schoolMainUnion;
	}
	
	/**
	 * First persona whose id matches, or null if the list is null or has no match; unlike the
	 * categories, this list is read without a lock.
	 */
	@Nullable
	public SchoolPersona getSchoolPersonaById(int schoolPersonaId) {
		if (this.schoolPersonasList != null) {
			for (SchoolPersona persona : this.schoolPersonasList) {
				if (persona.id == schoolPersonaId) {
					return persona;
				}
			}
		}
		return null;
	}
	
	@Nullable
	public List<SchoolPersona> getSchoolPersonasList() {
		return this.schoolPersonasList;
	}
	
	@Nullable
	public CampusService getSchoolSecurityServiceV2() {
		return this.schoolSecurityServiceV2;
	}

	
	// return true if there is at least one school persona with login requirement, false otherwise or if schoolPersonasList is null
	public boolean hasAtLeastOneSchoolPersonaWithLoginRequired() {
		if (this.schoolPersonasList != null) {
			for (SchoolPersona persona : this.schoolPersonasList) {
				// login_requirement 1 means login is required
				if (persona.login_requirement == 1) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * These flags are restored from preferences at construction and afterwards changed by
	 * updateServicesStatus and onUserLogout.
	 */
	public boolean isAttendanceEnabled() { return this.attendanceEnabled; }
	public boolean isCampusWallEnabled() { return this.campusWallEnabled; }
	public boolean isChatEnabled() { return this.chatEnabled; }
	public boolean isEventsEnabled() { return this.eventsEnabled; }
	public boolean isGroupWallEnabled() { return this.groupWallEnabled; }

	
	
	public void setAppConfiguration(@Nullable AppConfiguration appConfiguration) {
		// Nothing happens when the same reference is passed. Otherwise the value is stored if none
		// was cached, if it differs by equals, or if the stamp is stale. Example: after an upgrade
		// from version code 40 to 41, an equal configuration still passes because 40 != 41, and it
		// is rewritten and stamped 41.
		int currentVersion = OLLAppConstants.getAppVersionCode(this.ollService);
		if (this.appConfiguration != appConfiguration && (this.appConfiguration == null || !this.appConfiguration.equals(appConfiguration) || this.appConfigObjectAppVersion != currentVersion)) {
			this.appConfiguration = appConfiguration;
			
			try {
				// A cleared configuration is stored as null, which the constructor's null check
				// treats as absent.
				this.model.writeStringSharedPreference(KEY_APP_CONFIG, this.appConfiguration == null ? null : this.appConfiguration.toJSONString());
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			this.appConfigObjectAppVersion = currentVersion;
			try {
				this.model.writeIntegerSharedPreference(KEY_APP_CONFIG_APP_VERSION, this.appConfigObjectAppVersion);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			// Runs after the field is assigned because it reads this.appConfiguration, so any
			// schoolFeatureEnabledChanged event fires before appConfigurationChanged.
			this.updateServicesStatus();
			this.model.fireer.appConfigurationChanged();
		}
	}
	
	/**
	 * There is no equality check, so every call clears, rewrites and fires, even when the contents
	 * are the same; the event is fired while the list's lock is still held.
	 */
	public void setCampusFeedPostCategories(@Nullable List<SocialPostCategory> socialPostCategories) {
		synchronized (this.campusFeedPostCategories) {
			this.campusFeedPostCategories.clear();
			if (socialPostCategories != null) {
				this.campusFeedPostCategories.addAll(socialPostCategories);
			}
			
			//save post categories
			try {
				// With a null argument the list is empty, so an empty JSON array is stored and the
				// constructor reloads an empty list.
				this.model.writeStringSharedPreference(KEY_CAMPUS_FEED_POST_CATEGORIES, AbstractResource.resourceListToJSONArray(this.campusFeedPostCategories).toString());
			} catch (Throwable t) {
				t.printStackTrace();
			}
			this.model.fireer.campusFeedPostCategoriesChanged();
		}
	}
	
	
	/**
	 * The outer check compares references only: if all three arguments are the objects already
	 * held, nothing is done. Otherwise the school, integrations and personas are each handled in
	 * their own block with their own event.
	 */
	public void setSchool(@Nullable School school, @Nullable List<IntegrationData> integrationsList, @Nullable List<SchoolPersona> schoolPersonasList) {
		if (this.school != school || this.integrationsList != integrationsList || this.schoolPersonasList != schoolPersonasList) {

			int currentVersion = OLLAppConstants.getAppVersionCode(this.ollService);
			// Runs when no school is cached, when the new one differs, or when the stamp is stale.
			// If both the old and new school are null but a list changed, the null school is
			// rewritten and schoolChanged still fires.
			if (this.school == null || !this.school.equals(school) || this.schoolObjectAppVersion != currentVersion) {
				this.school = school;
				if (this.school != null) {

					// The branding color is updated only for a non-null school; clearing the
					// school leaves the last color in place.
					OLLAppBranding.updateBrandingColor(this.ollService, this.school);

				}

				try {
					String schoolJSON = this.school == null ? null : this.school.toJSONString();
					this.model.writeStringSharedPreference(KEY_SCHOOL, schoolJSON);
				} catch (Throwable t) {
					t.printStackTrace();
				}

				this.schoolObjectAppVersion = currentVersion;
				try {
					this.model.writeIntegerSharedPreference(KEY_SCHOOL_APP_VERSION, this.schoolObjectAppVersion);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				
				// schoolChanged fires before the flags are recomputed; the flags depend only on
				// the app configuration, not on the school.
				this.model.fireer.schoolChanged();
				this.updateServicesStatus();
			}


			//integrations
			if (this.integrationsList == null || !this.integrationsList.equals(integrationsList)) {
				this.integrationsList = integrationsList;

				try {

					// A null list is stored as an empty string rather than null; the constructor's
					// empty check turns it back into null.
					String integrationsListJSON = this.integrationsList == null ? "" : AbstractResource.resourceListToJSONArray(this.integrationsList).toString(); //$NON-NLS-1$

					this.model.writeStringSharedPreference(KEY_INTEGRATIONS_LIST, integrationsListJSON);

				} catch (Throwable t) {
					t.printStackTrace();
				}

				this.model.fireer.integrationsListChanged();

			}

			//personas

			if (this.schoolPersonasList == null || !this.schoolPersonasList.equals(schoolPersonasList) || this.schoolPersonasObjectAppVersion != currentVersion) {
				this.schoolPersonasList = schoolPersonasList;

				try {

					// As with integrations, null is stored as an empty string, which reloads as a
					// null list.
					String schoolPersonasListJSON = this.schoolPersonasList == null ? "" : AbstractResource.resourceListToJSONArray(this.schoolPersonasList).toString(); //$NON-NLS-1$

					this.model.writeStringSharedPreference(KEY_SCHOOL_PERSONAS_LIST, schoolPersonasListJSON);

				} catch (Throwable t) {
					t.printStackTrace();
				}

				this.schoolPersonasObjectAppVersion = currentVersion;
				try {
					this.model.writeIntegerSharedPreference(KEY_SCHOOL_PERSONAS_APP_VERSION, this.schoolPersonasObjectAppVersion);
				} catch (Throwable t) {
					t.printStackTrace();
				}

				this.model.fireer.schoolPersonasListChanged();
			}




		}
	}
	
	public void setSchoolMainUnion(@Nullable Store schoolMainUnion) {
		// Same reference and equality check as setAppConfiguration but without a version stamp, so
		// an equal union is never rewritten.
		if (this.schoolMainUnion != schoolMainUnion && (this.schoolMainUnion == null || !this.schoolMainUnion.equals(schoolMainUnion))) {
			this.schoolMainUnion = schoolMainUnion;
			
			try {
				this.model.writeStringSharedPreference(KEY_MAIN_UNION, this.schoolMainUnion == null ? null : this.schoolMainUnion.toJSONString());
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			this.model.fireer.schoolMainUnionChanged();
		}
	}

	public void setSchoolSecurityServiceV2(@Nullable CampusService schoolSecurityV2) {
		// Same rule as setSchoolMainUnion; a null value is written as a null string and reloads as
		// null.
		if (this.schoolSecurityServiceV2 != schoolSecurityV2 && (this.schoolSecurityServiceV2 == null || !this.schoolSecurityServiceV2.equals(schoolSecurityV2))) {
			this.schoolSecurityServiceV2 = schoolSecurityV2;
			
			try {
				this.model.writeStringSharedPreference(KEY_SECURITY_SERVICEV2, this.schoolSecurityServiceV2 == null ? null : this.schoolSecurityServiceV2.toJSONString());
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			
			this.model.fireer.schoolSecurityServiceV2Changed();
		}
	}
	
	/**
	 * Returns the value the caller must assign; the preference is written only when the value
	 * changes, so setting a flag to its current value costs no write.
	 */
	private boolean setBooleanPropertyIfChanged(boolean current, boolean newValue, String key) {
		if (current != newValue) {
			this.model.writeBooleanSharedPreference(key, newValue);
			return newValue;
		}
		return current;
	}
	
	private void setCampusWallEnabled(boolean enabled) { this.campusWallEnabled = this.setBooleanPropertyIfChanged(this.campusWallEnabled, enabled, KEY_CAMPUS_WALL_ENABLED); }
	private void setGroupWallEnabled(boolean enabled) { this.groupWallEnabled = this.setBooleanPropertyIfChanged(this.groupWallEnabled, enabled, KEY_GROUP_WALL_ENABLED); }
	private void setEventsEnabled(boolean enabled) { this.eventsEnabled = this.setBooleanPropertyIfChanged(this.eventsEnabled, enabled, KEY_EVENTS_ENABLED); }
	private void setAttendanceEnabled(boolean enabled) { this.attendanceEnabled = this.setBooleanPropertyIfChanged(this.attendanceEnabled, enabled, KEY_EVENTS_ATTENDANCE_ENABLED); }
	private void setChatEnabled(boolean enabled) { this.chatEnabled = this.setBooleanPropertyIfChanged(this.chatEnabled, enabled, KEY_CHAT_ENABLED); }
	
	/**
	 * Derives the five flags from the cached configuration and fires one event if any of them
	 * changed. Events need both the feature flag and a positive event count: enabled with
	 * num_campus_events 0 gives false. Chat is on whenever xmpp_host is non-empty.
	 */
	private void updateServicesStatus() {
		synchronized (this.servicesStatusUpdateMutex) {
			
			AppConfiguration appConfig = this.appConfiguration;
			if (appConfig != null) {
				boolean eventsEnabledValue = appConfig.feature_info.campus_events_enabled && appConfig.service_status.num_campus_events > 0;
				
				boolean chatEnabledValue = !Utils.isStringNullOrEmpty(appConfig.xmpp_host);
				boolean attendanceValue = appConfig.feature_info.attendance_verification_enabled;
				boolean campusWallEnabledValue = appConfig.feature_info.campus_wall_enabled;
				boolean groupWallEnabledValue = appConfig.feature_info.group_wall_enabled;
				
				// Computed before the setters run, because they overwrite the fields; comparing
				// afterwards would always find no change.
				boolean anyChanged = this.campusWallEnabled != campusWallEnabledValue ||
						this.groupWallEnabled != groupWallEnabledValue ||
						this.eventsEnabled != eventsEnabledValue ||
						this.attendanceEnabled != attendanceValue ||
						this.chatEnabled != chatEnabledValue;
				
				this.setCampusWallEnabled(campusWallEnabledValue);
				this.setGroupWallEnabled(groupWallEnabledValue);
				this.setEventsEnabled(eventsEnabledValue);
				this.setAttendanceEnabled(attendanceValue);
				this.setChatEnabled(chatEnabledValue);
				if (anyChanged) {
					// Fired once for the whole batch rather than once per flag.
					this.model.fireer.schoolFeatureEnabledChanged();
				}
			}
			
		}
	}
	
}
