/*
 * Parses the app-wide configuration from one server JSON object, reading required keys eagerly so
 * a missing one stops construction with JSONException. The constructor sorts the guide categories
 * by rank once, and the two security lookups scan them in that order, testing the link each tile
 * returns from getSingleCampusLinkFromExtraInfo. The terms text is stored raw and turned into HTML
 * only when getTosHTMLText is called, by replacing each key of tos_data_dict with a link or plain
 * text.
 */
package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;
import com.dravizo.studentlifemobileapi.resource.subresource.CampusGuideCategory;
import com.dravizo.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.dravizo.studentlifemobileapi.resource.subresource.FeatureInfo;
import com.dravizo.studentlifemobileapi.resource.subresource.ServiceStatus;
import com.dravizo.utils.Utils;
import com.dravizo.utils.tuple.Tuple2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is serialized back to JSON by AbstractResource's reflection, so adding one adds a
 * key to toJSONString and changes equals and hashCode.
 */
public final class AppConfiguration extends AbstractResource {

	public final FeatureInfo feature_info;
	public final String xmpp_host;
	public final int post_char_limit;
	public final int chat_char_limit;
	public final int thread_hidden_threshold;
	public final boolean has_update;
	public final boolean is_update_mandatory;
	public final String campus_wall_fb_share_url;
	public final String event_fb_share_url;
	public final String club_fb_share_url;
	public final boolean skip_onboarding;
	public final List<CampusGuideCategory> personalized_guide;
	/**
	 * Null when the key is absent, and toJSONObject then leaves it out of the JSON; a present
	 * value that is not an object throws in the constructor.
	 */
	public final ServiceStatus service_status; /* nullable */
	public final String tos_str;
	/**
	 * Kept as raw JSON text and parsed again on each getTosHTMLText call; each key maps to an
	 * array of text, then url.
	 */
	public final @Nullable String tos_data_dict;
	public final boolean disable_amplitude;
    
	public AppConfiguration(String json) throws JSONException {
		this(new JSONObject(json));
	}
	
	public AppConfiguration(JSONObject json) throws JSONException {
		super(json);
		
		this.feature_info = new FeatureInfo(json.getJSONObject("feature_info"));
		this.xmpp_host = json.getString("xmpp_host");
		this.post_char_limit = json.getInt("post_char_limit");
		this.chat_char_limit = json.getInt("chat_char_limit");
		this.thread_hidden_threshold = json.getInt("thread_hidden_threshold");
		this.has_update = Utils.getJSONBoolean(json, "has_update");
		this.is_update_mandatory = Utils.getJSONBoolean(json, "is_update_mandatory");
		this.campus_wall_fb_share_url = json.getString("campus_wall_fb_share_url");
		this.event_fb_share_url = json.getString("event_fb_share_url");
		this.club_fb_share_url = json.getString("club_fb_share_url");
		this.skip_onboarding = Utils.getJSONOptionalBoolean(json, "skip_onboarding", false);
		
		this.personalized_guide = ResourceFactory.createResourcesListFromJSON(CampusGuideCategory.class, json.getJSONArray("personalized_guide"));
		// An empty personalized_guide falls back to guide_customization, which is read only here,
		// so a missing guide_customization throws only in that case. The sort comes after the
		// fallback, so either source ends up in rank order.
		if(this.personalized_guide.isEmpty()){
		    //if empty, fall back to the guide customization list
		    this.personalized_guide.addAll(ResourceFactory.createResourcesListFromJSON(CampusGuideCategory.class, json.getJSONArray("guide_customization")));
		}
		
		//sort the list of category by rank
		Collections.sort(this.personalized_guide, CampusGuideCategory.BY_RANK_COMPARATOR);
		
		if (json.has("service_status")) {
			this.service_status = new ServiceStatus(json.getJSONObject("service_status"));
		}
		else {
			this.service_status = null;
		}
		
		this.tos_str = Utils.getJSONOptionalString(json, "tos_str", "");
		this.tos_data_dict = Utils.getJSONOptionalString(json, "tos_data_dict");
		this.disable_amplitude = Utils.getJSONOptionalBoolean(json, "disable_amplitude", false);
	}
	
	@Nullable
	public static CampusLink getSecurityServiceLink(CampusGuideTile tile) {
		CampusLink link = tile.getSingleCampusLinkFromExtraInfo();
		// Matches only an app-internal link whose URL equals CAMPUS_SECURITY_SERVICE; a
		// CAMPUS_SECURITY link does not match. Calling equals on the constant keeps a null
		// link_url from throwing.
		if (link != null && link.link_type == CampusLink.TYPE_APP_INTERNAL && CampusLink.CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE.equals(link.link_url)) {
			return link;
		}
		else {
			return null;
		}
	}
	
	/**
	 * We iterate over the categories to find any tile that has a link to the campus security service
	 * @return the {@link CampusLink}, or null if there is none
	 */
	@Nullable
	public CampusLink getSecurityServiceLink() {
		// Returns the first match in the rank order set by the constructor, or null when no tile
		// matches.
		for (CampusGuideCategory category : this.personalized_guide) {
			for (CampusGuideTile tile : category.tiles) {
				CampusLink link = getSecurityServiceLink(tile);
				if (link != null) {
					return link;
				}
			}
		}
		return null;
	}
	
	public String getTosHTMLText()
	{
		Map<String, Tuple2<String, String>> tosData = new HashMap<>();
		try
		{
			// An absent dict leaves the plain terms text. A malformed dict, or an entry with fewer
			// than two elements, is caught below and the method then returns "".
			JSONObject obj = new JSONObject(this.tos_data_dict == null ? "{}" : this.tos_data_dict);
			Iterator<String> keys = obj.keys();
			while(keys.hasNext())
            {
                String key = keys.next();
                JSONArray arr = obj.getJSONArray(key);
                String text = arr.getString(0);
                String url = arr.getString(1);

                tosData.put(key, new Tuple2<>(text, url));
            }
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return "";
		}
		
		String htmlTos = this.tos_str;
		
		// HashMap order is unspecified, so when one key's replacement text contains another key,
		// whether that key is replaced too depends on iteration order.
		for(String key : tosData.keySet())
		{
			Tuple2<String, String> keyValue = tosData.get(key);

		    // A null or empty url gives the plain text, or "" if text is empty too; otherwise an
		    // unquoted anchor. Example: tos_str "Read TERMS." and dict {"TERMS":["Terms","U"]}
		    // give <html>Read <a href=U>Terms</a>.</html>.
		    String text = (Utils.isStringNullOrEmpty(keyValue.get2())) ? (Utils.isStringNullOrEmpty(keyValue.get1())) ? "" : keyValue.get1() : "<a href=" + keyValue.get2() + ">" + keyValue.get1() + "</a>";
			// Pattern.quote and Matcher.quoteReplacement make the key and the text literal, even with
			// regex characters or a dollar sign.
			htmlTos = htmlTos.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(text));

		}
		
		return "<html>" + htmlTos + "</html>";
		
	}

	public boolean hasFeaturedSecurityTile() {
		for (CampusGuideCategory category : this.personalized_guide) {
			for (CampusGuideTile tile : category.tiles) {
				// A tile with featured_rank -1 is passed over even when it holds the security
				// link, and the scan goes on to later tiles.
				if ((getSecurityServiceLink(tile) != null) && (tile.featured_rank != -1)) {
					return true;
				}
			}
		}
		return false;
	}
}
