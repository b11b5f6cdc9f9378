/*
 * Builds a campus guide category from its JSON object, reading id, name, rank and the tiles array,
 * then sorts the tiles by rank; BY_RANK_COMPARATOR lets callers order categories the same way.
 */
package com.dravizo.studentlifemobileapi.resource.subresource;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category of the campus guide and its tiles, sorted by rank
 */
public final class CampusGuideCategory extends AbstractResource.AbstractSubResource {

	public final int id;
	public final String name;
	public final int rank;
	public final List<CampusGuideTile> tiles;

	public CampusGuideCategory(JSONObject object) throws JSONException {
		super(object);
		// org.json's getInt, getString and getJSONArray throw JSONException on a missing key, so
		// all four keys are required.
		this.id = object.getInt("id");
		this.name = object.getString("name");
		this.rank = object.getInt("rank");
		this.tiles = ResourceFactory.createResourcesListFromJSON(CampusGuideTile.class, object.getJSONArray("tiles"));
		// Sorted right after parsing, so the tiles keep rank order whatever order the JSON listed
		// them in.
		Collections.sort(this.tiles, CampusGuideTile.BY_RANK_COMPARATOR);
	}

	/**
	 * Null categories sort first, then categories are ordered by ascending rank.
	 */
	public static final Comparator<CampusGuideCategory> BY_RANK_COMPARATOR = new Comparator<CampusGuideCategory>() {
		@Override
		public int compare(CampusGuideCategory o1, CampusGuideCategory o2) {
			if (o1 == null && o2 == null) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			// Plain subtraction of ranks: rank 2 against rank 5 gives -3, so rank 2 sorts first.
			return (o1.rank - o2.rank);
		}
	};
}
