/*
 * Edit parameter holding a PrimitiveObjectsArray, which valueToString serializes to JSON array
 * text, turning nested arrays into nested arrays. getPrimitiveObjectValueForJSON parses the
 * inherited paramToString text back into a JSONArray wrapped in a PrimitiveObject.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.param;

import com.dravizo.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import org.json.JSONArray;
import org.json.JSONException;

public class HTTPRequestEditArrayParam extends AbstractHTTPRequestEditParam<PrimitiveObjectsArray> {


	public HTTPRequestEditArrayParam(String paramName) {
		super(paramName);
	}


	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		try {
			String paramString = paramToString();
			if (paramString != null) {
				return new PrimitiveObject(new JSONArray(paramString));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when paramToString gives null or its text is not a valid JSON array, e.g. "", so
		// callers get null.
		return null;
	}

	public JSONArray primitiveArrayToJSONArray(PrimitiveObjectsArray value) {
		JSONArray jsonArray = new JSONArray();
		for (Object o : value){
			// Nested PrimitiveObjectsArray values are converted recursively so they come out as
			// JSON sub-arrays rather than as opaque objects.
			if (o instanceof PrimitiveObjectsArray) {
				jsonArray.put(primitiveArrayToJSONArray((PrimitiveObjectsArray) o));
			}else{
				jsonArray.put(o);
			}
		}
		return jsonArray;
	}

	@Override
	protected String valueToString(PrimitiveObjectsArray value) {
		String s = "";
		// Any Throwable, such as a null value failing in the loop, leaves the result as "".
		try {
			s = primitiveArrayToJSONArray(value).toString();
		} catch (Throwable e) {
			//Not converting the array
		}
		return s;
	}
}
