/*
 * Holds one comment of a campus wall thread, tied to it by campus_thread_id, parsed from a server
 * JSON object. Keys read with getInt, getString or getJSONArray must be present with the right
 * type, or construction stops with JSONException.
 */
package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.subresource.WallImage;
import com.dravizo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Implementation for a {@link AbstractResource}
 */
public final class CampusWallComment extends AbstractResource implements FeedPostComment {

	public final int id;
	public final int user_id;
	public final int campus_thread_id;
	public final String display_name;
	public final boolean is_anonymous;
	public final int post_type;
	public final String comment;
	public final boolean has_image;
	public final @NonNull List<WallImage> image_list;
	public final int added_time;
	/**
	 * likes, dislikes and user_like can change after parsing. Because equals and hashCode come
	 * from the serialized fields, changing them changes both, so a comment kept in a hash-based
	 * collection must be removed before they change.
	 */
	public int likes;
	public int dislikes;
	public int user_like;
	public final String avatar_thumb;

	public final @Nullable String school_name;
	public final @Nullable Integer user_status;
	public final List<SimpleUser> like_user_data;
	
	public CampusWallComment(String json) throws JSONException{
		this(new JSONObject(json));
	}

	public CampusWallComment(JSONObject json) throws JSONException{
		super(json);

		this.id = json.getInt("id");
		this.user_id = json.getInt("user_id");
		this.campus_thread_id = json.getInt("campus_thread_id");
		this.display_name = json.getString("display_name");
		this.is_anonymous = Utils.getJSONBoolean(json, "is_anonymous");
		this.post_type = json.getInt("post_type");
		this.comment = json.getString("comment");
		this.has_image = Utils.getJSONBoolean(json, "has_image");
		// A missing or non-array image_list throws, even when has_image is false.
		this.image_list = WallImage.createListFromJSON(json.getJSONArray("image_list"));
		this.added_time = json.getInt("added_time");
		this.likes = json.getInt("likes");
		this.dislikes = json.getInt("dislikes");
		this.user_like = json.getInt("user_like");
		this.avatar_thumb = json.getString("avatar_thumb");
		this.school_name = Utils.getJSONOptionalString(json, "school_name");
		this.user_status = Utils.getJSONOptionalInteger(json, "user_status");
		
		// An absent like_user_data gives an empty list; a present value that is not an array still
		// throws.
		if (json.has("like_user_data")){
			this.like_user_data = SimpleUser.createListFromJSON(json.getJSONArray("like_user_data"));
		}else{
			this.like_user_data = new ArrayList<>();
		}
	}

}
