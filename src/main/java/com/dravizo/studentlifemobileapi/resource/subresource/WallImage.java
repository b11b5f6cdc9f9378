package com.dravizo.studentlifemobileapi.resource.subresource;

import android.support.annotation.NonNull;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both url and thumb_url are required, so a missing key throws JSONException instead of leaving a
 * null field.
 */
public class WallImage extends AbstractResource.AbstractSubResource {
	
	public WallImage(JSONObject object) throws JSONException {
		this.url = object.getString("url");
		this.thumb_url = object.getString("thumb_url");
	}

	@NonNull public final String url;
	@NonNull public final String thumb_url;


    /**
     * Creates a list of WallImage objects from a JSONArray
     * @param array the JSONArray to parse
     * @return List&lt;WallImage&gt; with the objects created from the JSONArray
     * @throws JSONException All JSONObjects are expected to have the required parameters. If at least one JSONObject is missing required params, a JSONException will be thrown
     */
    public static List<WallImage> createListFromJSON(JSONArray array) throws JSONException {
        List<WallImage> objects = new ArrayList<>();
        // Keeps array order. An element that is not an object, or lacks a key, aborts the whole
        // list.
        for (int i = 0; i < array.length(); i++) {
            objects.add(new WallImage(array.getJSONObject(i)));
        }
        return objects;
    }
    
    
    /**
     * @return true if more than one image url are set in the given list. False otherwise
     */
    public static boolean hasMultiImages(@NonNull List<WallImage> images) {
    	// A single image gives false; an empty list also gives false.
    	return images.size() > 1;
    }
    
    
    /**
     * @return the url of the first image in the given list. Empty string if list is empty
     */
    @NonNull
    public static String getImageUrl(@NonNull List<WallImage> images) {
    	return (images.isEmpty()) ? "" : images.get(0).url;
    }
    
    
    /**
     * @return the thumb_url of the first image in the given list. Empty string if list is empty
     */
    @NonNull
    public static String getImageThumbUrl(@NonNull List<WallImage> images) {
    	return (images.isEmpty()) ? "" : images.get(0).thumb_url;
    }
    
    
    /**
     * @return a list all the urls present on the given images list
     */
    @NonNull
    public static List<String> getImagesUrl(@NonNull List<WallImage> images) {
    	// Same order as the input, with duplicates kept; an empty input gives an empty list.
    	List<String> urls = new ArrayList<>();
    	for (WallImage wallImage : images) {
    		urls.add(wallImage.url);
    	}
    	return urls;
    }
    
    
    /**
     * @return a list all the thumb_urls present on the given images list
     */
    @NonNull
    public static List<String> getImagesThumbUrl(@NonNull List<WallImage> images) {
    	// Same ordering and duplicate rules as getImagesUrl.
    	List<String> thumbUrls = new ArrayList<>();
    	for (WallImage wallImage : images) {
    		thumbUrls.add(wallImage.thumb_url);
    	}
    	return thumbUrls;
    }
}
