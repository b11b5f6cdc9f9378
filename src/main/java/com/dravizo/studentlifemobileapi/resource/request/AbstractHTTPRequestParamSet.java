package com.dravizo.studentlifemobileapi.resource.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.squareup.okhttp.MediaType;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for the different set of HTTP request parameters. Cannot be defined simply as an
 * AbstractHTTPRequest since some parameters are in the URL path while others are
 * part of the query string. However, all the parameters are present in the HTTP request and have
 * nearly all the same properties and methods. So this holds easy method to generate the param for
 * the request.
 */
public abstract class AbstractHTTPRequestParamSet<T extends AbstractResource> {

	//The json media type
	protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

	//Integration env status, sent as a query string param when set
	@Nullable
	private Integer integrationEnvStatus = null;

	// boolean set or not in each request depending on its type
	protected boolean nsRequest = false;

	/**
	 * Each class implementing AbstractHTTPRequestParamSet must fill the given
	 * list with its params. This method will be called by getPathParamsList().
	 */
	protected abstract void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list);
	/**
	 * Same contract as the path variant, but for query string params. It is called again each time
	 * getQueryStringParams runs.
	 */
	protected abstract void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list);

	/**
	 * @return the authentication type to access this resource
	 */
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {

		// Requests flagged nsRequest use token authentication; all others use session
		// authentication.
		return this.isNSRequest() ? AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN
				: AbstractHTTPRequestParamSet.RequiredAuthenticationType.SESSION;
	}

	/**
	 * @return the HTTP response code for a successful request
	 */
	public abstract int getExpectedHttpResponseCodeForSuccess();


	/**
	 * @return none by default. Some Request have to ovveride this, like UserNotificationGetRequestParamSet
	 */
	@Nullable
	public String getFullHttpURLOverride() {
		return null;
	}


	/**
	 * Returns a list of the current path params for the request
	 */
	private List<AbstractHTTPRequestPathParam<?>> getPathParamsList() {
		ArrayList<AbstractHTTPRequestPathParam<?>> paramList = new ArrayList<AbstractHTTPRequestPathParam<?>>();
		this.fillListWithRequestPathParams(paramList);
		return paramList;
	}

	/**
	 * Subclass params come first. integration_env_status is appended last, and only once
	 * setIntegrationDevEnv has been called.
	 */
	private List<AbstractHTTPRequestQueryStringParam<?>> getQueryStringParamsList() {
		List<AbstractHTTPRequestQueryStringParam<?>> paramList = new ArrayList<AbstractHTTPRequestQueryStringParam<?>>();
		this.fillListWithRequestQueryStringParams(paramList);
		if (this.integrationEnvStatus != null) {
			HTTPRequestQueryStringIntegerParam integerParam = new HTTPRequestQueryStringIntegerParam("integration_env_status");
			integerParam.setValue(this.integrationEnvStatus);
			paramList.add(integerParam);
		}
		return paramList;
	}

	private Class<T> getResultingResourceClass() {
		// Reads T from the direct generic superclass of the runtime class. The concrete class must
		// therefore extend a parameterized type whose first argument is the resource class, e.g.
		// AbstractGetRequestParamSet<AppConfiguration>. A subclass of such a class has a
		// non-generic superclass, and this cast fails.
		return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	private boolean isNSRequest() {

		return nsRequest;
	}


	/**
	 * Creates the request path param String
	 */
	public String getPathParams() {
		StringBuilder s = new StringBuilder();

		// Only the first param that yields a non-null string is used; any later path params are
		// ignored.
		for (AbstractHTTPRequestPathParam<?> pathParam : this.getPathParamsList()) {
			String pathParamString = pathParam.paramToString();
			if (pathParamString != null) {
				s.append(pathParamString);
				break; //We only want one id
			}
		}

		return s.toString();
	}


	/**
	 * Creates the request query string params String
	 */
	public String getQueryStringParams() {
		StringBuilder s = new StringBuilder();

		// No separator is inserted here, so each param's own string must carry whatever joins it
		// to the others. Params returning null are skipped.
		for (AbstractHTTPRequestQueryStringParam<?> queryStringParam : this.getQueryStringParamsList()) {
			String queryStringParamString = queryStringParam.paramToString();
			if (queryStringParamString != null) {
				s.append(queryStringParamString);
			}
		}

		return s.toString();
	}


	/**
	 * Returns the resource path specific to this request's resulting resource
	 */
	public final String getResourcePath() {
		String resourcePath = ResourceFactory.getResourcePath(this.getResultingResourceClass());
		if (resourcePath == null) {
			// A resource class with no registered path gives an empty path rather than null.
			resourcePath = "";
		}
		else if(isNSRequest()){
			// Replaces the first character, expected to be the leading slash, so "/abc" becomes
			// "/ns_abc".
			resourcePath = "/ns_" + resourcePath.substring(1, resourcePath.length());
		}

		return resourcePath;
	}


	/**
	 * Returns true if and only if this HTTP request requires the use of an authenticated session / cookie
	 */
	public final boolean isAuthenticationNeeded() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.SESSION.equals(this.getAuthenticationType());
	}



	protected final void setIntegrationDevEnv(@NonNull Boolean isOn){
		// true sends 0 and false sends 1 as integration_env_status.
		integrationEnvStatus = Boolean.TRUE.equals(isOn) ? 0 : 1;

	}
	/**
	 * String representation used for test debugging purposes
	 */
	@Override
	public String toString() {
		// When an override URL exists, only it is shown, not the path and query params.
		String overrideURL = getFullHttpURLOverride();

		if (overrideURL == null) {
			return "| request path params : " + this.getPathParams() + '\n' +
					"| request query params : " + this.getQueryStringParams();
		}

		return "| request overriden path: " + overrideURL;
	}




	public enum RequiredAuthenticationType {
		/**
		 * HTTP requests that require session based authentication
		 */
		SESSION,

		/**
		 * HTTP requests that require authentication using a token
		 */
		TOKEN;
	}
}
