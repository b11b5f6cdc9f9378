package com.dravizo.studentlifemobileapi.resource.request.edit.param;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named parameter of a PUT or POST body. The body is the JSON object of the params that have a value.
 *
 * @param <V> the value type
 */
public abstract class AbstractHTTPRequestEditParam<V> {

	private final String paramName;

	@Nullable
	private V value = null;

	public AbstractHTTPRequestEditParam(String paramName) {
		this.paramName = paramName;
	}

	public void setValue(@Nullable V value) {
		this.value = value;
	}

	@Nullable
	protected V getValue() {
		return this.value;
	}

	protected abstract String valueToString(V value);

	/**
	 * @return the value as text, or null when no value is set
	 */
	@Nullable
	public String paramToString() {
		return (this.value == null) ? null : this.valueToString(this.value);
	}

	/**
	 * @return the value as put in the JSON body, or null when no value is set
	 */
	@Nullable
	public abstract PrimitiveObject getPrimitiveObjectValueForJSON();

	/**
	 * @return the JSON object of the given params; params with no value are left out
	 */
	@NonNull
	public static JSONObject editParamsToJSONObject(@NonNull List<AbstractHTTPRequestEditParam<?>> params) {
		JSONObject json = new JSONObject();
		for (AbstractHTTPRequestEditParam<?> param : params) {
			PrimitiveObject primitiveObject = param.getPrimitiveObjectValueForJSON();
			if (primitiveObject != null) {
				try {
					json.put(param.paramName, primitiveObject.value);
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return json;
	}
}
