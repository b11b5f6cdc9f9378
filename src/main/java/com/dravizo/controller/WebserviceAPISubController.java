package com.dravizo.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.model.OLLModel;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.edit.post.UserPostRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

/**
 * The web-service calls the pages make: each builds its request param set and runs it through the
 * service's bridge (controller.getService().getWsAPIBridge()), whose callbacks come on a background
 * thread. The issues that write the pages add their calls here.
 */
public class WebserviceAPISubController extends AbstractSubController {

	public WebserviceAPISubController(OLLController controller, OLLModel model) {
		super(controller, model);
	}

	@Override
	void kill(boolean isFinishing) {
	}

	/**
	 * Every school (no user needed).
	 */
	public void getSchools(@NonNull GetRequestCallBack<ResourcesListResource<School>> callback) {
		this.controller.getService().getWsAPIBridge().getList(School.class, new SchoolGetRequestParamSet(), callback);
	}

	/**
	 * Creates a user account (sign up); the server answers 409 when the email is taken.
	 */
	public void postUser(String firstname, String lastname, String email, String password, int schoolId, @Nullable Integer schoolPersonaId,
			@NonNull PutRequestCallBack<User> callback) {
		UserPostRequestParamSet params = new UserPostRequestParamSet();
		params.firstname.setValue(firstname);
		params.lastname.setValue(lastname);
		params.email.setValue(email);
		params.password.setValue(password);
		params.school_id.setValue(schoolId);
		params.school_persona_id.setValue(schoolPersonaId);
		this.controller.getService().getWsAPIBridge().post(User.class, params, callback);
	}

	public void putCurrentUserSchoolPersonaId(int schoolPersonaId, @NonNull PutRequestCallBack<User> callback) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(this.controller.getSessionManager().getUserId());
		params.school_persona_id.setValue(schoolPersonaId);
		this.putCurrentUser(params, callback);
	}

	/**
	 * Sends a change of the current user. The user answered becomes the session's current user, and the selected
	 * persona follows the user's, before the callback is told.
	 */
	private void putCurrentUser(UserPutRequestParamSet params, @NonNull final PutRequestCallBack<User> callback) {
		this.controller.getService().getWsAPIBridge().put(User.class, params, new PutRequestCallBack<User>() {
			@Override
			protected void requestResult(@Nullable User user, int httpCode, @Nullable String httpMessage) {
				if (user != null) {
					WebserviceAPISubController.this.controller.getSessionManager().setCurrentUser(user);
					SchoolPersona persona = user.school_persona_id == null ? null
							: WebserviceAPISubController.this.model.getSchoolInfo().getSchoolPersonaById(user.school_persona_id);
					if (persona != null) {
						WebserviceAPISubController.this.controller.getSettingsManager().setSelectedSchoolPersona(persona);
					}
				}
				callback.onRequestResult(user, httpCode, httpMessage);
			}
		});
	}
}
