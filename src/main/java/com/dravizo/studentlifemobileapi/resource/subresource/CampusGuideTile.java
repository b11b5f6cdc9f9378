/*
 * Immutable tile read from a JSON object, with every key required except featured_rank. extra_info
 * is stored as raw text and parsed on demand into a CampusLink, and getTileTypeString builds on
 * that parse to name the tile's in-app target. Two comparators order tiles by rank or featured
 * rank, placing null tiles first.
 */
package com.dravizo.studentlifemobileapi.resource.subresource;

import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.CampusLink;
import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;
import com.dravizo.utils.Utils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusGuideTile extends AbstractResource.AbstractSubResource {

	
	public CampusGuideTile(JSONObject object) throws JSONException {
		super(object);
		
		this.id = object.getInt("id");
		this.name = object.getString("name");
		this.description = object.getString("description");
		this.rank = object.getInt("rank");
		this.img_url = object.getString("img_url");
		this.color = object.getString("color");
		this.type = object.getInt("type");
		this.extra_info = object.getString("extra_info");
		// featured_rank goes through Utils.getJSONOptionalInteger with -1 passed as its fallback.
		this.featured_rank = Utils.getJSONOptionalInteger(object, "featured_rank", -1);
		
	}
    
    
	public final int id;
	public final String name;
	public final String description;
	public final int rank;
	public final String img_url;
	public final String color;
	public final int type;
	public final String extra_info;
	public final int featured_rank;


	
    /**
     * 
     * @return Returns a CampusLink object for this CampusGuideTile if this tile is configured to link to a single link. null otherwise. 
     */
    @Nullable
    public CampusLink getSingleCampusLinkFromExtraInfo() {
    	CampusLink campusLink = null;
    	
    	// Every parse is done afresh on each call, and any Throwable, such as extra_info not being
    	// a valid CampusLink JSON, leaves the result null.
    	try {
    		campusLink = ResourceFactory.createResourceFromJSON(CampusLink.class, this.extra_info);
    	} catch (Throwable t) {
    		t.printStackTrace();
    	}

    	return campusLink;
    }

    /**
     * 
     * @return the tile type taken from the in-app link of this tile, "???" if there is none
     */
    public String getTileTypeString() {
    	CampusLink campusLink = this.getSingleCampusLinkFromExtraInfo();
    	// Only app-internal links count; external links fall through to "???".
    	if (campusLink != null && campusLink.link_type == CampusLink.TYPE_APP_INTERNAL) {
    		String rawLinkURL = campusLink.getRawLinkURL();
    		if (!Utils.isStringNullOrEmpty(rawLinkURL) && rawLinkURL.startsWith(CampusLink.CampusLinkAppInternalURLS.APP_LINK_PREFIX)) {
    			// strip the protocol prefix
    			return rawLinkURL.substring(CampusLink.CampusLinkAppInternalURLS.APP_LINK_PREFIX.length(), rawLinkURL.length());
    		}
    	}
    	// Covers no link, a non-internal link, an empty URL and a URL lacking the app prefix.
    	return "???";
    }


    public static final Comparator<CampusGuideTile> BY_RANK_COMPARATOR = new Comparator<CampusGuideTile>() {
		@Override
		public int compare(CampusGuideTile o1, CampusGuideTile o2) {

			// Null tiles sort before any non-null tile; two nulls compare equal.
			if (o1 == null && o2 == null) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			// The sign of the difference gives the order, e.g. ranks 2 and 5 give -3, so rank 2
			// comes first.
			return (o1.rank - o2.rank);
		}
	};

	public static final Comparator<CampusGuideTile> BY_FEATURED_RANK_COMPARATOR = new Comparator<CampusGuideTile>() {
		@Override
		public int compare(CampusGuideTile o1, CampusGuideTile o2) {
			if (o1 == null && o2 == null) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			// A tile left at the -1 fallback sorts before one with featured_rank 3, since -1 - 3 =
			// -4.
			return (o1.featured_rank - o2.featured_rank);
		}
	};
}
