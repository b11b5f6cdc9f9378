package com.dravizo.controller.service;

import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.IntegrationData;

import java.util.List;

/**
 * The user's academic account: the academic integration the user authenticated with.
 */
public class AcademicAccountManager extends AbstractOLLServiceManager {

	AcademicAccountManager(OLLService service) {
		super(service);
	}

	/**
	 * @return the user's authenticated academic integration among the school info integrations, or null
	 */
	@Nullable
	public IntegrationData getAuthAcademicAccountInfo() {
		List<IntegrationData> integrations = this.service.getModel().getSchoolInfo().getIntegrationsList();
		if (integrations != null) {
			for (IntegrationData integration : integrations) {
				if (integration.is_academic && integration.is_authenticated) {
					return integration;
				}
			}
		}
		return null;
	}
}
