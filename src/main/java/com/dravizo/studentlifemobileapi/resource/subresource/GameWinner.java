package com.dravizo.studentlifemobileapi.resource.subresource;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is required; any missing key makes construction throw JSONException.
 */
public final class GameWinner extends AbstractResource.AbstractSubResource {

	public GameWinner(JSONObject object) throws JSONException {
		super(object);
		this.user_id = object.getInt("user_id");
		this.avatar_thumb_url = object.getString("avatar_thumb_url");
		this.username = object.getString("username");
		this.prize_rank = object.getInt("prize_rank");
		this.prize_type = object.getInt("prize_type");
		this.prize_name = object.getString("prize_name");
	}

	public final int user_id;
	public final String avatar_thumb_url;
	public final String username;
	public final int prize_rank;
	public final int prize_type;
	public final String prize_name;

    /**
     * Creates a list of GameWinner objects from a JSONArray
     * @param array the JSONArray to parse
     * @return List&lt;GameWinner&gt; with the objects created from the JSONArray
     * @throws JSONException All JSONObjects are expected to have the required parameters. If at least one JSONObject is missing required params, a JSONException will be thrown
     */
    public static List<GameWinner> createListFromJSON(JSONArray array) throws JSONException {
        // Keeps the array order, and an empty array gives an empty list. One element that is not
        // an object or lacks a key aborts the whole call rather than being skipped.
        List<GameWinner> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(new GameWinner(array.getJSONObject(i)));
        }
        return objects;
    }
}
