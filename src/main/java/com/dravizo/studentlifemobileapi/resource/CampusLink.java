package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**Implementation for a {@link AbstractResource}
 * 
 */
public class CampusLink extends AbstractResource
{
	
	/**
	 * Values of link_type. Being static, these constants are skipped by AbstractResource's
	 * reflective toJSONObject and never appear in the JSON.
	 */
	public static final int TYPE_HTTP = 0;
	public static final int TYPE_IOS_APP = 1;
	public static final int TYPE_AND_APP = 2;
	public static final int TYPE_APP_INTERNAL = 3;

	public final int id;
	public final String name;
	public final String description;
	public final int link_type;
	/**
	 * Still a required key in the JSON constructor; getWebLinkUrl hides it for internal links,
	 * while getRawLinkURL returns it for any type.
	 */
	@Deprecated
	public final String link_url;
	/**
	 * Holds a JSON object as text. The code-built constructors set it to "", which fails to parse,
	 * so the getters then return an empty list or null.
	 */
	@Deprecated
	public final String link_params;
	public final String img_url;
	public final boolean open_in_browser;

	
	/**Internal constructor
	 * @param name
	 * @param link_url
	 */
	public CampusLink(String name, String link_url)
	{
		this(name, "", getLinkTypeForUrl(link_url), link_url, "", false);
	}

	
	/**Internal constructor, used for dynamic links (i.e. internal links)
	 * @param name
	 * @param description
	 * @param link_type
	 * @param link_url
	 * @param img_url
	 * @param open_in_browser
	 */
	public CampusLink(String name, String description, int link_type, String link_url, String img_url, boolean open_in_browser)
	{
		// Links built in code get id 0 rather than a server id.
		this.id = 0;
		this.name = name;
		this.description = description;
		this.link_type = link_type;
		this.link_url = link_url;
		this.link_params = "";
		this.img_url = img_url;
		this.open_in_browser = open_in_browser;
	}

	
	/**Parses the given string as a {@link JSONObject} and uses the {@link JSONObject} constructor
	 * @param json
	 * @throws JSONException
	 */
	public CampusLink(String json) throws JSONException
	{
		this(new JSONObject(json));
	}

	
	/**
	 * @param json
	 * @throws JSONException
	 */
	public CampusLink(JSONObject json) throws JSONException
	{

		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.description = json.getString("description");
		this.link_type = json.getInt("link_type");
		this.link_url = json.getString("link_url");
		this.link_params = json.getString("link_params");
		this.img_url = json.getString("img_url");
		// Only open_in_browser has a default here; any other missing or mistyped key throws
		// JSONException.
		this.open_in_browser = Utils.getJSONOptionalBoolean(json, "open_in_browser", false);
	}
	
	
	@NonNull
	private List<Integer> getIntegerListFromLinkParams(String name)
	{
		
		try
		{
			// The list is built inside the try, so any failure (text not JSON, key missing, an
			// element not an int) drops the partial result and returns a new empty list. Example:
			// link_params {"ids":[4,7]} gives [4,7] for "ids" and [] for "category_ids".
			List<Integer> result = new ArrayList<>();
			JSONObject jsonParams = new JSONObject(this.link_params);
			JSONArray ids = jsonParams.getJSONArray(name);
			for (int i = 0; i < ids.length(); i++)
			{
				result.add(ids.getInt(i));
			}
			return result;
			
		}
		catch (Throwable t)
		{
			//we want to avoid throwing since we do not control if a JSONException will be thrown
		}
		return new ArrayList<>();
	}
	
	
	private static int getLinkTypeForUrl(String link_url)
	{
		if(!Utils.isStringNullOrEmpty(link_url) && link_url.startsWith(CampusLinkAppInternalURLS.APP_LINK_PREFIX)){
			return CampusLink.TYPE_APP_INTERNAL;
		}
		return CampusLink.TYPE_HTTP;
	}


	@NonNull
	public List<Integer> getCategoryIdListFromLinkParams()
	{
		
		return getIntegerListFromLinkParams("category_ids");
	}
	
	
	@Nullable
	public Integer getIdFromLinkParams()
	{
		
		try
		{
			// Returns null rather than throwing for the same failures, so callers must check for
			// null before unboxing.
			JSONObject jsonParams = new JSONObject(this.link_params);
			return jsonParams.getInt("id");
			
		}
		catch (Throwable t)
		{
			//we want to avoid throwing since we do not control if a JSONException will be thrown
		}
		return null;
	}
	
	
	@NonNull
	public List<Integer> getIdListFromLinkParams()
	{
		
		return getIntegerListFromLinkParams("ids");
	}
	
	
	public String getRawLinkURL(){
		return this.link_url;
	}


	public String getWebLinkUrl(){
		// Internal links give "" here, so only TYPE_HTTP and the app types return the stored URL.
		if(this.link_type == TYPE_APP_INTERNAL){
			return "";
		}
		return this.link_url;
	}
	
	
	@NonNull
	public List<Integer> getXCategoryIdListFromLinkParams()
	{
		
		return getIntegerListFromLinkParams("x_category_ids");
	}
	
	
	/** 
	 * The list of all app internal link URLs that we support
	 */
	public static final class CampusLinkAppInternalURLS {
		
		/**
		 * Every URL below starts with this prefix, so the two-argument constructor classifies each
		 * one as TYPE_APP_INTERNAL.
		 */
		public static final String APP_LINK_PREFIX = "dravizo://";

		public static final String LINKS = "dravizo://default_campus_link_list";
	    public static final String STORE = "dravizo://store";
	    public static final String STORE_LIST = "dravizo://store_list";
	    public static final String EVENTS = "dravizo://event_list";
	    public static final String SEARCH_COURSES = "dravizo://course_search";
	    public static final String COURSE_MATERIAL_LIST = "dravizo://user_school_course_material_list";
	    public static final String SEARCH_EXAMS = "dravizo://exam_search";
	    public static final String CAMPUS_POI_LIST = "dravizo://campus_poi_list";
	    public static final String CAMPUS_POI = "dravizo://campus_poi";
	    public static final String CAMPUS_TOUR_LIST = "dravizo://campus_tour_list";
	    public static final String DEALS = "dravizo://deal_store_list";
	    public static final String CAMPAIGNS = "dravizo://campaign_list";
	    public static final String SCHOOL_CAMPAIGN = "dravizo://school_campaign";
	    public static final String CAMERA_QR = "dravizo://camera_qr";
	    public static final String ATTENDED_EVENT_LIST = "dravizo://attended_event_list";
	    public static final String CAMPUS_LINK_LIST = "dravizo://campus_link_list";
	    public static final String CAMPUS_SERVICE_LIST = "dravizo://campus_service_list";
	    public static final String CAMPUS_SERVICE = "dravizo://campus_service";
	    public static final String TIMETABLE = "dravizo://timetable";
	    public static final String ACADEMIC_CALENDARS_LIST = "dravizo://academic_calendar_list";
	    public static final String JOBS = "dravizo://job_list";
	    public static final String ORIENTATION = "dravizo://orientation_calendar_list";
	    public static final String USER_ORIENTATION_CALENDAR_LIST = "dravizo://user_orientation_calendar_list";
	    public static final String INTEGRATION_CONFIG = "dravizo://integration_config";
	    public static final String ADVISORS_LIST = "dravizo://advisor_list";
	    public static final String SUBSCRIBABLE_CALENDAR = "dravizo://subscribable_calendar";
	    public static final String CAMPUS_SECURITY = "dravizo://campus_security";
	    /**
	     * AppConfiguration matches security tiles against this constant only, not against
	     * CAMPUS_SECURITY.
	     */
	    public static final String CAMPUS_SECURITY_SERVICE = "dravizo://campus_security_service";
	    public static final String PROVIDE_FEEDBACK = "dravizo://in_app_feedback";
		
	}

	

}
