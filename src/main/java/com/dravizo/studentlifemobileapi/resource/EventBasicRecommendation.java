package com.dravizo.studentlifemobileapi.resource;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic fields of a recommended event
 */
public final class EventBasicRecommendation extends AbstractResource {

	public final int id;
	public final @Deprecated String store_logo_url;
	public final String title;
	public final @Deprecated String poster_thumb_url;
	public final long start;

	public EventBasicRecommendation(JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.store_logo_url = Utils.getJSONOptionalString(json, "store_logo_url", "");
		this.title = json.getString("title");
		this.poster_thumb_url = Utils.getJSONOptionalString(json, "poster_thumb_url", "");
		// start is read with getInt and widened, so it holds only values that getInt yields.
		this.start = json.getInt("start");
	}


	/**
	 * @return the URL of the image for this event, maybe an empty string if this event has no image
	 */
	public String getThumbImageUrl(){
		
		// Falls back to store_logo_url, which defaults to "", so the result is never null.
		if(!Utils.isStringNullOrEmpty(this.poster_thumb_url)){
			//if the poster_thumb_url is not empty
			return this.poster_thumb_url;
		}
		
		return this.store_logo_url;
	}
}
