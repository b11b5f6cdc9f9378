package com.dravizo.studentlifemobileapi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.logs.OLLLogsManager;
import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.Session;
import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;
import com.dravizo.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.dravizo.utils.Utils;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SLMAPIWebServiceCaller {

	private static final String AUTHORIZATION_HEADER_NAME = "Authorization";
	private static final String	PAGINATION_LINKS_HEADER_NAME = "Link";

	//properties of the Bridge
	private final SLMAPIBridgeProperties bridgeProperties;
	
	//Query builder
	final OkHttpClient okHttpClient;
	
	
	/**
	 * One OkHttpClient per caller, reused by every request this caller sends.
	 */
	protected SLMAPIWebServiceCaller(SLMAPIBridgeProperties bridgeProperties) {
		this.bridgeProperties = bridgeProperties;
		
		//Init OkHttp client for performing the queries
		this.okHttpClient = new OkHttpClient();
		
	}
	
	
	
	
	
	/*********************************Performing raw HTTP query ****/


	
	private SLMAPIRequestResponse<Session> authenticateRun(String username, String password, Integer preferredSchoolId){
		SLMAPIRequestResponse<Session> slmAPIRequestResponse = null;
		
		StringBuilder urlSB = new StringBuilder();
		urlSB.append(this.bridgeProperties.getServiceURL());
		urlSB.append(ResourceFactory.getResourcePath(Session.class));
		urlSB.append("?ver=");
		urlSB.append(this.bridgeProperties.getAppVersion());
		// school_id is only sent when given, while ver is always sent. Unlike the other calls,
		// this URL carries no lang parameter.
		if (preferredSchoolId != null) {
			urlSB.append("&school_id=");
			urlSB.append(preferredSchoolId);
		}
		final String url = urlSB.toString();
		final Request.Builder httpRequestBuilder = new Request.Builder().url(url);
		
        // "Authorization: OToke API_KEY:ID:PASSWORD"
		final String authHeaderValue = "OToke " + this.bridgeProperties.getAPIKey() + ":" + username + ":"
				+ password;
		httpRequestBuilder.header(AUTHORIZATION_HEADER_NAME, authHeaderValue);
		// POST with an empty body (OkHttp refuses a null one); the credentials travel only in the Authorization header.
		httpRequestBuilder.post(RequestBody.create(null, new byte[0]));
		
		//execute the request		
		SLMAPIHTTPRequestResponse httpRequestResponse = this.buildAndExecuteHttpRequest(httpRequestBuilder);
			
		//If status code is success, then try to read the session response object
		if (httpRequestResponse.responseCode == HttpURLConnection.HTTP_CREATED){
			// Only 201 Created reaches here. A session body that fails to parse becomes code -2,
			// keeping the URL, headers and body.
			try {
				Session session = new Session(httpRequestResponse.responseBody);
				slmAPIRequestResponse = new SLMAPIRequestResponse<Session>(session, httpRequestResponse);
			} catch (Throwable t) {
				//response code -2 marks a response that could not be read
				slmAPIRequestResponse = new SLMAPIRequestResponse<Session>(null, new SLMAPIHTTPRequestResponse(httpRequestResponse.initialQueryURL,-2,httpRequestResponse.responseHeadersMap,httpRequestResponse.responseBody));
			}
		} else {
			// Any other status, including -1 when no response arrived, gives a null session with
			// the raw response unchanged.
			slmAPIRequestResponse = new SLMAPIRequestResponse<Session>(null,httpRequestResponse);
		}
		
		
		return slmAPIRequestResponse;
		
	}
		
	/**
	 * Sends the request synchronously and wraps the outcome. Exceptions from the call are logged
	 * and become code -1 rather than being thrown.
	 */
	private SLMAPIHTTPRequestResponse buildAndExecuteHttpRequest(Request.Builder httpRequestBuilder){
		String responseBody = null;
		// -1 stays as the response code when the call throws before a status is read, for instance
		// with no network connection. It differs from -2, which the callers use for a response
		// that arrived but could not be read.
		int responseCode = -1;
		
		final Request httpRequest = httpRequestBuilder.build();
		
		Map<String, String> responseHeadersMap = null;
		
		try {
	
			// execute() blocks the calling thread until the response arrives or the call fails.
			final Response response = this.okHttpClient.newCall(httpRequest).execute();
			responseCode = response.code();
			// Headers are copied before the body is read. If reading the body then fails, the
			// result still holds the status code and headers, with a null body.
			responseHeadersMap = getOkHttpResponseHeadersMap(response);
			responseBody = response.body().string();
	
		} catch (Throwable t) {
			/*
			 * An exception has been thrown, catch it here.
			 * Easiest case is when there are no network connection.
			 */
			// logging
			OLLLogsManager.logPrintln(OLLLogsManager.LogCategory.WS_API_CALLS,"SLMAPIHTTPRequestResponse.executeHttpQuery - Exception occurred in HTTP Query: "+t.getMessage(),true);
		}
		
		/*
		 * wrap the response in an object
		 */
		final URL url = httpRequest.url();
		// An empty string instead of null, so log and error paths can always use initialQueryURL
		// as text.
		final String initialQueryURL = (url == null) ? "" : url.toString();
		
		return new SLMAPIHTTPRequestResponse(initialQueryURL,responseCode,responseHeadersMap,responseBody);
	}
	
	/**
	 * Returns either the param set's full URL override or the service URL + resource path + path
	 * params + query string.
	 */
	private String buildQueryHttpUrl(@NonNull AbstractHTTPRequestParamSet httpRequestParamSet){
		//To check if we have a preset url
		String presetUrl = httpRequestParamSet.getFullHttpURLOverride();
		// An override is used verbatim. ver, lang and the param set's query string are not added,
		// so the override must already carry any of them it needs.
		if (presetUrl == null){
			StringBuilder urlSB = new StringBuilder();
			urlSB.append(this.bridgeProperties.getServiceURL());
			urlSB.append(httpRequestParamSet.getResourcePath());
			urlSB.append(httpRequestParamSet.getPathParams());
			urlSB.append(buildQueryStringParams(httpRequestParamSet));
			return urlSB.toString();
		} else {
			return presetUrl;
		}
	}
	
	/**
	 * Builds "?ver=<app version>&lang=<system language>" followed by the param set's own string.
	 * For example, version 3 and language en with custom "&page=2" give "?ver=3&lang=en&page=2".
	 */
	private <T extends AbstractResource> String buildQueryStringParams(AbstractHTTPRequestParamSet<T> httpRequestParamSet){
		StringBuilder queryStringParamsSB = new StringBuilder();
		//Set the version
		queryStringParamsSB.append("?ver=");
		queryStringParamsSB.append(this.bridgeProperties.getAppVersion());
		
		//Set the language
		queryStringParamsSB.append("&lang=");
		queryStringParamsSB.append(Utils.getSystemLanguage());
		// Appended directly after the language value, so custom parameters need their own leading
		// "&" or they merge into lang.
		String customQueryStringParams = httpRequestParamSet.getQueryStringParams();
		queryStringParamsSB.append(customQueryStringParams);

		return queryStringParamsSB.toString();
	}


	
	
	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getDeleteQueryResponse(String sessionId, AbstractDeleteRequestParamSet<T> httpRequestParamSet){
		String url = buildQueryHttpUrl(httpRequestParamSet);
			
		final Request.Builder httpRequestBuilder = new Request.Builder().url(url);
		// SESSION sends "OSess <sessionId>" and TOKEN sends "OToke <API key>". Any other type
		// still sends the header, with an empty value. With SESSION, a null session id is
		// concatenated as the text "null".
		final String headerAuthHeaderValue = (AbstractHTTPRequestParamSet.RequiredAuthenticationType.SESSION.equals(httpRequestParamSet.getAuthenticationType()) ? sessionIdToAuthHeaderValue(sessionId) : (AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN.equals(httpRequestParamSet.getAuthenticationType()) ? getTokenAuthHeaderValue() : ""));
		httpRequestBuilder.header(AUTHORIZATION_HEADER_NAME,headerAuthHeaderValue);	
		httpRequestBuilder.delete();
		
		//execute the request
		return this.buildAndExecuteHttpRequest(httpRequestBuilder);
		
		
	}
	
	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getGetQueryResponse(String sessionId, AbstractGetRequestParamSet<T> httpRequestParamSet){
		String url = buildQueryHttpUrl(httpRequestParamSet);
		
		final Request.Builder httpRequestBuilder = new Request.Builder().url(url);
		// Same header choice as in getDeleteQueryResponse.
		final String headerAuthHeaderValue = (AbstractHTTPRequestParamSet.RequiredAuthenticationType.SESSION.equals(httpRequestParamSet.getAuthenticationType()) ? sessionIdToAuthHeaderValue(sessionId) : (AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN.equals(httpRequestParamSet.getAuthenticationType()) ? getTokenAuthHeaderValue() : ""));
		httpRequestBuilder.header(AUTHORIZATION_HEADER_NAME,headerAuthHeaderValue);	
		httpRequestBuilder.get();
		
		//execute the request		
		return this.buildAndExecuteHttpRequest(httpRequestBuilder);
		
	}
	
	@Nullable
	private Map<String,String> getOkHttpResponseHeadersMap(@Nullable Response okHttpResponse){
		
		Map<String,String> responseHeadersMap = null;
		
		if (okHttpResponse != null){

			// The map is only created when a response exists, so a null response gives null and
			// not an empty map.
			responseHeadersMap = new HashMap<String,String>();
			try{
				Headers headers = okHttpResponse.headers();
				if (headers == null) {
					return null;
				}

		        Set<String> headerNamesSet = headers.names();
		        Iterator<String> headerNamesIt = headerNamesSet.iterator();
		        while (headerNamesIt.hasNext()){
		        	String headerName = headerNamesIt.next();
		        	// Headers.get returns the last value for a name. A header sent more than once
		        	// keeps only its last value in the map.
		        	String headerValue = headers.get(headerName);
		        	// Keys keep the case the server sent, and HashMap lookups are case-sensitive.
		        	// PAGINATION_LINKS_HEADER_NAME only matches a header spelled "Link" exactly.
		        	responseHeadersMap.put(headerName, headerValue);
		        }
			} catch (Throwable t) {
				// A failure while copying returns the partly filled map rather than null.
				t.printStackTrace();
			}
		}
		
		return responseHeadersMap;
	}
	
	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getPostQueryResponse(String sessionId, AbstractPostRequestParamSet<T> httpRequestParamSet){
		String url = buildQueryHttpUrl(httpRequestParamSet);

		final Request.Builder httpRequestBuilder = new Request.Builder().url(url);
		// Same header choice as in getDeleteQueryResponse; the body comes from the param set.
		final String headerAuthHeaderValue = (AbstractHTTPRequestParamSet.RequiredAuthenticationType.SESSION.equals(httpRequestParamSet.getAuthenticationType()) ? sessionIdToAuthHeaderValue(sessionId) : (AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN.equals(httpRequestParamSet.getAuthenticationType()) ? getTokenAuthHeaderValue() : ""));
		httpRequestBuilder.header(AUTHORIZATION_HEADER_NAME,headerAuthHeaderValue);	
		httpRequestBuilder.post(httpRequestParamSet.getRequestBody());
		
		//execute the request
		return this.buildAndExecuteHttpRequest(httpRequestBuilder);
		
	}
	
	private <T extends AbstractResource> SLMAPIHTTPRequestResponse getPutQueryResponse(String sessionId, AbstractPutRequestParamSet<T> httpRequestParamSet){
		String url = buildQueryHttpUrl(httpRequestParamSet);

		final Request.Builder httpRequestBuilder = new Request.Builder().url(url);
		// Same header choice as in getDeleteQueryResponse; the body comes from the param set.
		final String headerAuthHeaderValue = (AbstractHTTPRequestParamSet.RequiredAuthenticationType.SESSION.equals(httpRequestParamSet.getAuthenticationType()) ? sessionIdToAuthHeaderValue(sessionId) : (AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN.equals(httpRequestParamSet.getAuthenticationType()) ? getTokenAuthHeaderValue() : ""));
		httpRequestBuilder.header(AUTHORIZATION_HEADER_NAME,headerAuthHeaderValue);	
		httpRequestBuilder.put(httpRequestParamSet.getRequestBody());
		
		//execute the request
		return this.buildAndExecuteHttpRequest(httpRequestBuilder);
		
	}
	
	/**
	 * Token scheme: "OToke " followed by the API key alone, with no user credentials.
	 */
	private String getTokenAuthHeaderValue(){
		// "Authorization: OToke API_KEY"
		return "OToke " + this.bridgeProperties.getAPIKey();
	}
	
	/**
	 * Session scheme: "OSess " followed by the session id as given.
	 */
	private static String sessionIdToAuthHeaderValue(String sessionId){
		//"Authorization: OSess SESSION_ID"
		return "OSess " + sessionId;
	}
	
	
	
	
	/*********************************Performing webservice call ****/
	
	protected  SLMAPIRequestResponse<Session> authenticate(String username, String password, Integer preferredSchoolId){
		// Thin wrapper so the public entry point stays separate from the request building in
		// authenticateRun.
		return authenticateRun(username, password, preferredSchoolId);
	}
	
	
	
	/**
	 * Performs a DELETE web service call, all the parameters of the webservice call are specified in the passed request param set.
	 * 
	 * @param sessionId the session id used when the request requires session authentication
	 * @param httpRequestParamSet request param set for the web service call
	 * @return SLMAPIRequestResponse object with no resource, holding the raw HTTP response.
	 */
	@NonNull
	protected <T extends AbstractResource> SLMAPIRequestResponse<T> deleteResource(String sessionId, AbstractDeleteRequestParamSet<T> httpRequestParamSet){
		SLMAPIHTTPRequestResponse httpRequestResponse = this.getDeleteQueryResponse(sessionId,httpRequestParamSet);
		// The body is never parsed and the expected success code is not checked here. Callers
		// judge the outcome from rawHttpResponse.responseCode alone.
		return new SLMAPIRequestResponse<T>(null,httpRequestResponse);
	}
	
	
	/**
	 * Performs a GET web service call, all the parameters of the webservice call are specified in the passed request param set.
	 * 
	 * @param sessionId the session id used when the request requires session authentication
	 * @param resourceClass the class of the resources read from the response
	 * @param httpRequestParamSet request param set for the web service call
	 * @return PaginatedResourcesListResource object holding the object read from the response if the response was a success or null if it was not or an exception occurred during the
	 * reading of the response.
	 */
	@NonNull
	protected <T extends AbstractResource,R extends AbstractResource> SLMAPIRequestResponse<PaginatedResourcesListResource<R>> getPaginatedResourceList(String sessionId, Class<R> resourceClass, AbstractGetRequestParamSet<T> httpRequestParamSet){
		SLMAPIHTTPRequestResponse httpRequestsResponse = this.getGetQueryResponse(sessionId,httpRequestParamSet);
		
		//read the json response
		PaginatedResourcesListResource<R> paginatedResourcesListResource = null;
		SLMAPIRequestResponse<PaginatedResourcesListResource<R>> slmAPIRequestResponse;
		try {

			// Success means only the exact code the param set expects, not any 2xx. On any other
			// code the resource stays null and the raw response is returned as received.
			if (httpRequestsResponse.responseCode == httpRequestParamSet.getExpectedHttpResponseCodeForSuccess()){
				// A missing Link header passes null as the pagination links.
				String paginationLinksHeaderValue = httpRequestsResponse.responseHeadersMap.get(PAGINATION_LINKS_HEADER_NAME);
				paginatedResourcesListResource = new PaginatedResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(resourceClass,httpRequestsResponse.responseBody), paginationLinksHeaderValue);
				slmAPIRequestResponse = new SLMAPIRequestResponse<PaginatedResourcesListResource<R>>(paginatedResourcesListResource, httpRequestsResponse);
			} else {
				slmAPIRequestResponse = new SLMAPIRequestResponse<PaginatedResourcesListResource<R>>(paginatedResourcesListResource, httpRequestsResponse);
			}
				
				
		} catch (Throwable t) {
			// we return null
			t.printStackTrace();
			// On a parse failure the code is replaced with -2 while the URL, headers and body are
			// kept. Callers can then tell an unreadable answer apart from HTTP errors and from -1.
			slmAPIRequestResponse = new SLMAPIRequestResponse<PaginatedResourcesListResource<R>>(paginatedResourcesListResource, new SLMAPIHTTPRequestResponse(httpRequestsResponse.initialQueryURL,-2,httpRequestsResponse.responseHeadersMap,httpRequestsResponse.responseBody));
		}
		
		return slmAPIRequestResponse;
	
	}
	
	/**
	 * Performs a GET web service call, all the parameters of the webservice call are specified in the passed request param set.
	 * 
	 * @param sessionId the session id used when the request requires session authentication
	 * @param resourceClass the class of the resource read from the response
	 * @param httpRequestParamSet request param set for the web service call
	 * @return R object read from the response if the response was a success or null if it was not or an exception occurred during the
	 * reading of the response.
	 */
	@NonNull
	protected <T extends AbstractResource,R extends AbstractResource> SLMAPIRequestResponse<R> getResource(String sessionId, Class<R> resourceClass, AbstractGetRequestParamSet<T> httpRequestParamSet){
		SLMAPIHTTPRequestResponse httpRequestsResponse = this.getGetQueryResponse(sessionId,httpRequestParamSet);
		
		//read the json response
		R resource = null;
		SLMAPIRequestResponse<R> slmAPIRequestResponse;
		try {

			// Same exact-code rule as getPaginatedResourceList; the body is parsed only on a
			// match.
			if (httpRequestsResponse.responseCode == httpRequestParamSet.getExpectedHttpResponseCodeForSuccess()){
				resource = ResourceFactory.createResourceFromJSON(resourceClass,httpRequestsResponse.responseBody);
				slmAPIRequestResponse = new SLMAPIRequestResponse<R>(resource, httpRequestsResponse);
			} else {
				slmAPIRequestResponse = new SLMAPIRequestResponse<R>(resource, httpRequestsResponse);
			}
				
				
		} catch (Throwable t) {
			// we return null
			t.printStackTrace();
			// Same -2 marking as in getPaginatedResourceList.
			slmAPIRequestResponse = new SLMAPIRequestResponse<R>(resource, new SLMAPIHTTPRequestResponse(httpRequestsResponse.initialQueryURL,-2,httpRequestsResponse.responseHeadersMap,httpRequestsResponse.responseBody));
		}
		
		return slmAPIRequestResponse;
	
	}
	
	/**
	 * Performs a GET web service call, all the parameters of the webservice call are specified in the passed request param set.
	 * 
	 * @param sessionId the session id used when the request requires session authentication
	 * @param resourceClass the class of the resources read from the response
	 * @param httpRequestParamSet request param set for the web service call
	 * @return ResourcesListResource object holding the object read from the response if the response was a success or null if it was not or an exception occurred during the
	 * reading of the response.
	 */
	@NonNull
	protected <T extends AbstractResource,R extends AbstractResource> SLMAPIRequestResponse<ResourcesListResource<R>> getResourceList(String sessionId, Class<R> resourceClass, AbstractGetRequestParamSet<T> httpRequestParamSet){
		SLMAPIHTTPRequestResponse httpRequestsResponse = this.getGetQueryResponse(sessionId,httpRequestParamSet);
		
		//read the json response
		ResourcesListResource<R> resourcesListResource = null;
		SLMAPIRequestResponse<ResourcesListResource<R>> slmAPIRequestResponse;
		try {

			if (httpRequestsResponse.responseCode == httpRequestParamSet.getExpectedHttpResponseCodeForSuccess()){
				resourcesListResource = new ResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(resourceClass,httpRequestsResponse.responseBody));
				slmAPIRequestResponse = new SLMAPIRequestResponse<ResourcesListResource<R>>(resourcesListResource, httpRequestsResponse);
			} else {
				slmAPIRequestResponse = new SLMAPIRequestResponse<ResourcesListResource<R>>(resourcesListResource, httpRequestsResponse);
			}
				
				
		} catch (Throwable t) {
			// we return null
			t.printStackTrace();
			// Same -2 marking as in getPaginatedResourceList.
			slmAPIRequestResponse = new SLMAPIRequestResponse<ResourcesListResource<R>>(resourcesListResource, new SLMAPIHTTPRequestResponse(httpRequestsResponse.initialQueryURL,-2,httpRequestsResponse.responseHeadersMap,httpRequestsResponse.responseBody));
		}
		
		return slmAPIRequestResponse;
	
	}
	
	/**
	 * Performs a POST web service call, all the parameters of the webservice call are specified in the passed request param set.
	 * 
	 * @param sessionId the session id used when the request requires session authentication
	 * @param resourceClass the class of the resource read from the response
	 * @param httpRequestParamSet request param set for the web service call
	 * @return R object read from the response if the response was a success or null if it was not or an exception occurred during the
	 * reading of the response.
	 */
	@NonNull
	protected <T extends AbstractResource,R extends AbstractResource> SLMAPIRequestResponse<R> postResource(String sessionId, Class<R> resourceClass, AbstractPostRequestParamSet<T> httpRequestParamSet){
		SLMAPIHTTPRequestResponse httpRequestsResponse = this.getPostQueryResponse(sessionId,httpRequestParamSet);
		
		//read the json response
		R resource = null;
		SLMAPIRequestResponse<R> slmAPIRequestResponse;
		try {

			if (httpRequestsResponse.responseCode == httpRequestParamSet.getExpectedHttpResponseCodeForSuccess()){
				resource = ResourceFactory.createResourceFromJSON(resourceClass,httpRequestsResponse.responseBody);
				slmAPIRequestResponse = new SLMAPIRequestResponse<R>(resource, httpRequestsResponse);
			} else {
				slmAPIRequestResponse = new SLMAPIRequestResponse<R>(resource, httpRequestsResponse);
			}
				
				
		} catch (Throwable t) {
			// we return null
			t.printStackTrace();
			// Same -2 marking as in getPaginatedResourceList.
			slmAPIRequestResponse = new SLMAPIRequestResponse<R>(resource, new SLMAPIHTTPRequestResponse(httpRequestsResponse.initialQueryURL,-2,httpRequestsResponse.responseHeadersMap,httpRequestsResponse.responseBody));
		}
		
		return slmAPIRequestResponse;
	
	}
	
	
	/**
	 * Performs a POST web service call, all the parameters of the webservice call are specified in the passed request param set.
	 * 
	 * @param sessionId the session id used when the request requires session authentication
	 * @param resourceClass the class of the resources read from the response
	 * @param httpRequestParamSet request param set for the web service call
	 * @return ResourcesListResource object holding the object read from the response if the response was a success or null if it was not or an exception occurred during the
	 * reading of the response.
	 */
	@NonNull
	protected <T extends AbstractResource,R extends AbstractResource> SLMAPIRequestResponse<ResourcesListResource<R>> postResourceList(String sessionId, Class<R> resourceClass, AbstractPostRequestParamSet<T> httpRequestParamSet){
		SLMAPIHTTPRequestResponse httpRequestsResponse = this.getPostQueryResponse(sessionId,httpRequestParamSet);
		
		//read the json response
		ResourcesListResource<R> resourcesListResource = null;
		SLMAPIRequestResponse<ResourcesListResource<R>> slmAPIRequestResponse;
		try {

			if (httpRequestsResponse.responseCode == httpRequestParamSet.getExpectedHttpResponseCodeForSuccess()){
				resourcesListResource = new ResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(resourceClass,httpRequestsResponse.responseBody));
				slmAPIRequestResponse = new SLMAPIRequestResponse<ResourcesListResource<R>>(resourcesListResource, httpRequestsResponse);
			} else {
				slmAPIRequestResponse = new SLMAPIRequestResponse<ResourcesListResource<R>>(resourcesListResource, httpRequestsResponse);
			}
				
				
		} catch (Throwable t) {
			// we return null
			t.printStackTrace();
			// Same -2 marking as in getPaginatedResourceList.
			slmAPIRequestResponse = new SLMAPIRequestResponse<ResourcesListResource<R>>(resourcesListResource, new SLMAPIHTTPRequestResponse(httpRequestsResponse.initialQueryURL,-2,httpRequestsResponse.responseHeadersMap,httpRequestsResponse.responseBody));
		}
		
		return slmAPIRequestResponse;
	
	}
	
	/**
	 * Performs a PUT web service call, all the parameters of the webservice call are specified in the passed request param set.
	 * 
	 * @param sessionId the session id used when the request requires session authentication
	 * @param resourceClass the class of the resource read from the response
	 * @param httpRequestParamSet request param set for the web service call
	 * @return R object read from the response if the response was a success or null if it was not or an exception occurred during the
	 * reading of the response.
	 */
	@NonNull
	protected <T extends AbstractResource,R extends AbstractResource> SLMAPIRequestResponse<R> putResource(String sessionId, Class<R> resourceClass, AbstractPutRequestParamSet<T> httpRequestParamSet){
		SLMAPIHTTPRequestResponse httpRequestsResponse = this.getPutQueryResponse(sessionId,httpRequestParamSet);
		
		//read the json response
		R resource = null;
		SLMAPIRequestResponse<R> slmAPIRequestResponse;
		try {

			if (httpRequestsResponse.responseCode == httpRequestParamSet.getExpectedHttpResponseCodeForSuccess()){
				resource = ResourceFactory.createResourceFromJSON(resourceClass,httpRequestsResponse.responseBody);
				slmAPIRequestResponse = new SLMAPIRequestResponse<R>(resource, httpRequestsResponse);
			} else {
				slmAPIRequestResponse = new SLMAPIRequestResponse<R>(resource, httpRequestsResponse);
			}
				
				
		} catch (Throwable t) {
			// we return null
			t.printStackTrace();
			// Same -2 marking as in getPaginatedResourceList.
			slmAPIRequestResponse = new SLMAPIRequestResponse<R>(resource, new SLMAPIHTTPRequestResponse(httpRequestsResponse.initialQueryURL,-2,httpRequestsResponse.responseHeadersMap,httpRequestsResponse.responseBody));
		}
		
		return slmAPIRequestResponse;
	
	}
	
	/**
	 * Performs a PUT web service call, all the parameters of the webservice call are specified in the passed request param set.
	 * 
	 * @param sessionId the session id used when the request requires session authentication
	 * @param resourceClass the class of the resources read from the response
	 * @param httpRequestParamSet request param set for the web service call
	 * @return ResourcesListResource object holding the object read from the response if the response was a success or null if it was not or an exception occurred during the
	 * reading of the response.
	 */
	@NonNull
	protected <T extends AbstractResource,R extends AbstractResource> SLMAPIRequestResponse<ResourcesListResource<R>> putResourceList(String sessionId,Class<R> resourceClass, AbstractPutRequestParamSet<T> httpRequestParamSet){
		SLMAPIHTTPRequestResponse httpRequestsResponse = this.getPutQueryResponse(sessionId,httpRequestParamSet);
		
		//read the json response
		ResourcesListResource<R> resourcesListResource = null;
		SLMAPIRequestResponse<ResourcesListResource<R>> slmAPIRequestResponse;
		try {

			if (httpRequestsResponse.responseCode == httpRequestParamSet.getExpectedHttpResponseCodeForSuccess()){
				resourcesListResource = new ResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(resourceClass,httpRequestsResponse.responseBody));
				slmAPIRequestResponse = new SLMAPIRequestResponse<ResourcesListResource<R>>(resourcesListResource, httpRequestsResponse);
			} else {
				slmAPIRequestResponse = new SLMAPIRequestResponse<ResourcesListResource<R>>(resourcesListResource, httpRequestsResponse);
			}
				
				
		} catch (Throwable t) {
			// we return null
			t.printStackTrace();
			// Same -2 marking as in getPaginatedResourceList.
			slmAPIRequestResponse = new SLMAPIRequestResponse<ResourcesListResource<R>>(resourcesListResource, new SLMAPIHTTPRequestResponse(httpRequestsResponse.initialQueryURL,-2,httpRequestsResponse.responseHeadersMap,httpRequestsResponse.responseBody));
		}
		
		return slmAPIRequestResponse;
	
	}
	
	


	
	
	
	
	
	
	/**
	 * Result of a web service call: the resource read from the response, if any,
	 * along with the raw HTTP response.
	 * @param <R> the type of the Resource being returned in the response
	 */
	public static final class SLMAPIRequestResponse<R> {
		
		//Object requested in the response
		public final R resource;
		
		//Raw HTTP response of the request performed
		public final SLMAPIHTTPRequestResponse rawHttpResponse;
		
		/**
		 * resource is null when the call failed, the status did not match, or the body could not
		 * be read. Every construction in this class passes a non-null rawHttpResponse.
		 */
		public SLMAPIRequestResponse(R resource, SLMAPIHTTPRequestResponse rawHttpResponse) {
			this.resource = resource;
			this.rawHttpResponse = rawHttpResponse;
		}
		
		/**
		 * Build a log string summary from the data stored in this object.
		 * 
		 * @param httpReqParamSet the request param set which has been used to perform the query
		 * @param remainingAttempts (only for logging purposes) the number of attempts remaining for this request
		 * @return a log string summary from the data stored in this object
		 */
		public String toLogString(AbstractHTTPRequestParamSet<?> httpReqParamSet, int remainingAttempts) {
			// Level 0 skips building the summary and returns an empty string; any other level
			// builds it.
			if (OLLLogsManager.LOGS_VERBOSE_LEVEL != 0){
				StringBuilder sb = new StringBuilder();
				try {
					sb.append("======================================\n");
					sb.append("| query URL: ").append(this.rawHttpResponse.initialQueryURL).append("\n");
					sb.append("| remaining attemps counts: ").append(remainingAttempts).append("\n");
					if (httpReqParamSet != null) {
						sb.append(httpReqParamSet.toString()).append("\n");						
					}
					sb.append("| query HTTP response code: ").append(this.rawHttpResponse.responseCode).append("\n");
					
					if (this.resource == null) {
						sb.append("| resource null, could not be read").append("\n");
					} else {
						sb.append("| resource not null, could be read properly").append("\n");
					}
					
					
					String prettyPrintBody = this.rawHttpResponse.responseBody;
					// Tries a JSON object first, then an array, and toString(1) indents one space
					// per level. If neither parses, including a null body, the raw text is logged
					// as it is.
					try {
						prettyPrintBody = new JSONObject(prettyPrintBody).toString(1);
					} catch (Throwable t) {
						try {
							prettyPrintBody = new JSONArray(prettyPrintBody).toString(1);
						} catch (Throwable t2) {}
					}
					
					
					sb.append("| query HTTP response body:").append(prettyPrintBody).append("\n");
				} catch (Throwable t) {
					sb.append("| query log exception : ").append(t.getMessage()).append("\n");
				}
				
				sb.append("======================================\n");
				
				return sb.toString();
			}
			
			return "";
			
		}
	}


}
