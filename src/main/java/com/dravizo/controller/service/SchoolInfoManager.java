/*
 * Keeps the model's SchoolInfoSubModel in step with the session's used school. After the model
 * exists it registers a session listener, and each change of the used school id runs reload, which
 * starts several asynchronous requests at once. The School answer chains into personas and then
 * integrations, and also into the union store and security service when the school gives positive
 * ids; the app configuration request and the campus feed category refresh run beside it. A null
 * answer at any step is ignored, so the model keeps its previous value for that part.
 */
package com.dravizo.controller.service;

import android.support.annotation.Nullable;

import com.dravizo.controller.service.session.OLLSessionManager;
import com.dravizo.controller.service.session.listener.OLLSessionManagerAdapter;
import com.dravizo.model.SchoolInfoSubModel;
import com.dravizo.studentlifemobileapi.SLMAPIBridge;
import com.dravizo.studentlifemobileapi.resource.AppConfiguration;
import com.dravizo.studentlifemobileapi.resource.CampusService;
import com.dravizo.studentlifemobileapi.resource.IntegrationData;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.studentlifemobileapi.resource.request.get.AppConfigurationGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.CampusServiceGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.IntegrationDataGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.SchoolPersonaGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.StoreGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the info of the used school into the model's SchoolInfoSubModel, when the used school changes and at login:
 * school, personas and the user's integrations (set together), app configuration, campus feed categories, and the
 * main union and security service that the school names. With no user logged in, the "/ns_" requests are used and
 * the integrations list is empty.
 */
public class SchoolInfoManager extends AbstractOLLServiceManager {

	SchoolInfoManager(OLLService service) {
		super(service);
	}

	@Override
	void onPostModelCreate() {
		// Registered here rather than in the constructor, so that it runs once the service has
		// created the model and session manager; the listener stays for the life of the service.
		this.service.getSessionManager().addSessionManagerListener(new OLLSessionManagerAdapter() {
			@Override
			public void usedSchoolIdChanged() {
				SchoolInfoManager.this.reload();
			}
		});
	}

	/**
	 * Fetches the whole school info of the used school again; nothing is done when no school is used.
	 */
	public void reload() {
		OLLSessionManager sessionManager = this.service.getSessionManager();
		final int schoolId = sessionManager.getUsedSchoolId();
		// With no used school, no request is sent and the model keeps what it last held.
		if (schoolId == -1) {
			return;
		}
		// Only connection state 2 counts as logged in; the negation is passed to each request
		// param set, choosing the variant used without a user.
		final boolean loggedIn = sessionManager.getConnectionState() == 2;
		final SLMAPIBridge bridge = this.service.getWsAPIBridge();
		final SchoolInfoSubModel schoolInfo = this.service.getModel().getSchoolInfo();

		bridge.get(School.class, new SchoolGetRequestParamSet(schoolId, !loggedIn), new GetRequestCallBack<School>() {
			@Override
			protected void requestResult(@Nullable final School school) {
				// A null school stops personas, integrations, union store and security service
				// alike, since all of them hang off this answer.
				if (school != null) {
					SchoolInfoManager.this.loadPersonasAndIntegrations(school, loggedIn);
					// An id of 0 or less means the school names no union store, so no request is
					// made and the model keeps any union set before.
					if (school.main_union_store_id > 0) {
						bridge.get(Store.class, new StoreGetRequestParamSet(school.main_union_store_id, !loggedIn), new GetRequestCallBack<Store>() {
							@Override
							protected void requestResult(@Nullable Store store) {
								if (store != null) {
									schoolInfo.setSchoolMainUnion(store);
								}
							}
						});
					}
					if (school.security_service_id > 0) {
						bridge.get(CampusService.class, new CampusServiceGetRequestParamSet(school.security_service_id, !loggedIn), new GetRequestCallBack<CampusService>() {
							@Override
							protected void requestResult(@Nullable CampusService campusService) {
								if (campusService != null) {
									schoolInfo.setSchoolSecurityServiceV2(campusService);
								}
							}
						});
					}
				}
			}
		});

		// Logged in, no school id is given; logged out, the used school id is passed boxed.
		AppConfigurationGetRequestParamSet appConfigurationParams = new AppConfigurationGetRequestParamSet(loggedIn ? null : Integer.valueOf(schoolId));
		appConfigurationParams.with_service_status.setValue(1);
		SchoolPersona persona = this.service.getSettingsManager().getSelectedSchoolPersona();
		// The chosen persona narrows the configuration only when no user is logged in.
		if (!loggedIn && persona != null) {
			appConfigurationParams.school_persona_id.setValue(persona.id);
		}
		bridge.get(AppConfiguration.class, appConfigurationParams, new GetRequestCallBack<AppConfiguration>() {
			@Override
			protected void requestResult(@Nullable AppConfiguration appConfiguration) {
				if (appConfiguration != null) {
					schoolInfo.setAppConfiguration(appConfiguration);
				}
			}
		});

		// Runs right away, without waiting for any of the answers above.
		this.service.getModel().getUnreadContentCounter().refreshCampusFeedPostCategories();
	}

	/**
	 * Fetches the personas, then (logged in only) the integrations, and sets them with the school.
	 */
	private void loadPersonasAndIntegrations(final School school, final boolean loggedIn) {
		final SLMAPIBridge bridge = this.service.getWsAPIBridge();
		bridge.getList(SchoolPersona.class, new SchoolPersonaGetRequestParamSet(school.id, !loggedIn), new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<SchoolPersona> personas) {
				// A failed persona request drops the whole update, so school, personas and
				// integrations stay as they were.
				if (personas == null) {
					return;
				}
				if (!loggedIn) {
					// A new empty list each time, so the model never shares one list between
					// updates.
					SchoolInfoManager.this.setSchool(school, new ArrayList<IntegrationData>(), personas.getList());
					return;
				}
				bridge.getList(IntegrationData.class, new IntegrationDataGetRequestParamSet(school.id), new GetRequestCallBack<ResourcesListResource<IntegrationData>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<IntegrationData> integrations) {
						// A failed integrations request also drops the school and the personas
						// already fetched.
						if (integrations != null) {
							SchoolInfoManager.this.setSchool(school, integrations.getList(), personas.getList());
						}
					}
				});
			}
		});
	}

	/**
	 * Compares the answer's school id with the used school at the time the answer arrives: if
	 * reload ran for school 5 and the user switched to school 7 before the answers came back, the
	 * school 5 data is discarded here.
	 */
	private void setSchool(School school, List<IntegrationData> integrations, List<SchoolPersona> personas) {
		// an answer for a school no longer used is dropped
		if (this.service.getSessionManager().getUsedSchoolId() == school.id) {
			this.service.getModel().getSchoolInfo().setSchool(school, integrations, personas);
		}
	}
}
