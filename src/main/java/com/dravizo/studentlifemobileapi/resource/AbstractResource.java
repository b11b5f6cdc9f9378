package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.NonNull;

import com.dravizo.logs.OLLLogsManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base object for any resource in the API. A resource maps a JSON object returned by the server.
 * Serialization back to JSON is done by reflection over the declared, non-static fields of the resource class.
 */
public abstract class AbstractResource
{

	/**
	 * Base class for resources nested inside other resources
	 */
	public static abstract class AbstractSubResource extends AbstractResource
	{

		public AbstractSubResource()
		{
			super();
		}

		
		public AbstractSubResource(JSONObject json)
		{
			super(json);
		}
		
		
		public AbstractSubResource(String json) throws JSONException
		{
			super(json);
		}
	}
	
	
	
	public AbstractResource()
	{

	}
	
	
	
	/**Does nothing, subclasses read their own fields from the JSON object
	 * @param json
	 */
	public AbstractResource(JSONObject json)
	{
		// nothing
	}

	
	
	/**Parses the given string as a {@link JSONObject} and uses the {@link JSONObject} constructor
	 * @param json
	 * @throws JSONException
	 */
	public AbstractResource(String json) throws JSONException
	{
		// A string that is not valid JSON throws JSONException here, before any subclass field is
		// read.
		this(new JSONObject(json));
	}


	
	/**
	 * From a list of resources we return a JSONArray
	 * @param list
	 * @return
	 */
	public static JSONArray resourceListToJSONArray(List<?> list)
	{
		JSONArray result = new JSONArray();
		// A null list throws NullPointerException. Elements that are not resources are put into
		// the array unchanged.
		for (Object resource : list)
		{
			if (resource instanceof AbstractResource){
				result.put(toJSONObject((AbstractResource)resource));
				
			}else{
				result.put(resource);
			}
		}
		return result;
	}
	
	
	
	/**Builds the JSON representation of a resource from its fields
	 * @param resource the resource
	 * @return the JSONObject of the resource though reflective
	 */
	public static JSONObject toJSONObject(@NonNull AbstractResource resource)
	{
		
		// Only fields declared on the runtime class itself are serialized. Fields inherited from
		// an intermediate resource superclass are not.
		JSONObject jsonObject = new JSONObject();
		
		//gets all the attributes of a class
		for(Field field : resource.getClass().getDeclaredFields()){
			
			//if the field is static we ignore it
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}

			//get the name
			String fieldName = field.getName();
			
			// get the type
			Class<?> fieldClazz = field.getType();
			
			// A failure on one field is logged and only that field is dropped; the rest still
			// serialize. Non-public fields are never made accessible, so reading them throws and
			// they are always skipped.
			try{
				
				//format output depending on the type
				if(boolean.class.equals(fieldClazz))
				{
					jsonObject.put(fieldName, field.getBoolean(resource));
					
				}else if(int.class.equals(fieldClazz)){
					
					jsonObject.put(fieldName, field.getInt(resource));
					
				}else if(long.class.equals(fieldClazz)){
					
					jsonObject.put(fieldName, field.getLong(resource));
					
				}else if(double.class.equals(fieldClazz)){
					
					// JSONObject rejects NaN and infinite doubles with JSONException, so such a
					// field is dropped by the catch below.
					jsonObject.put(fieldName, field.getDouble(resource));
					
				}
				else if (Boolean.class.equals(fieldClazz) 
						|| Integer.class.equals(fieldClazz) 
						|| Long.class.equals(fieldClazz)
						|| Double.class.equals(fieldClazz)
						|| String.class.equals(fieldClazz)) 
				{
					// With org.json, putting a null value removes the key, so null boxed or String
					// fields are omitted rather than written as null.
					jsonObject.put(fieldName, field.get(resource));
				}
				else{
					
					// Any reference type other than those above that is not a resource, JSON value
					// or Map is cast to List. A ClassCastException is caught below and drops the
					// field.
					Object obj = field.get(resource);
					
					//if the field object is null we ignore it
					if (obj == null) {
						continue;
					}
					
					if(obj instanceof AbstractResource){
						jsonObject.put(fieldName, ((AbstractResource)obj).toJSONObject());
						
					}
					else if(obj instanceof JSONObject || obj instanceof JSONArray){
						jsonObject.put(fieldName, obj);
						
					}
					else if(obj instanceof Map<?, ?>){
						jsonObject.put(fieldName, new JSONObject((Map<?, ?>) obj));
						
					}else{
						//should be a list, so get the Values
						jsonObject.put(fieldName, resourceListToJSONArray((List<?>) obj));
						
					}
				}
				
			}catch(Throwable e){
				OLLLogsManager.logPrintln(OLLLogsManager.LogCategory.MISC, "Failed to read field: " + fieldName, true);
				e.printStackTrace();
			}
		}
		
		return jsonObject;
	}
	
	
	
	/**Prints the class name followed by each declared field and its value
	 * @param obj the object
	 */
	private static String toString(Object obj){
		
		// Unlike toJSONObject, this includes static fields. Unreadable ones print as "???".
		StringBuilder result = new StringBuilder();
		String className = obj.getClass().getName();
		Field[] fields = obj.getClass().getDeclaredFields();
		result.append("<").append(className);
		for (Field f : fields) {
			result.append(" ").append(f.getName()).append("=");
			try {
				result.append(f.get(obj));
			} catch (Throwable t) {
				result.append("???");
			}
		}
		return result.append(" />").toString();
	}

	
	/**Two resources are equal when their JSON representations are equal
	 * @param other object
	 */
	@Override
	public boolean equals(Object other){
		
		//if other is null or is not a resource they are not equal
		if(other == null || !(other instanceof AbstractResource))
		{
			return false;
		}
		
		AbstractResource o = (AbstractResource)other;
		// Equality follows the serialized form, so fields dropped by toJSONObject never affect it.
		// Two resources of different classes with identical serialized fields compare equal.
		try{
			//we just check if the JSON result of both classes is the same
			return this.toJSONString().equals(o.toJSONString());
			
		}catch(Throwable t){
			//if we encounter an exception we return false in any case
			t.printStackTrace();
			return false;
		}
	}
	
	/**Follows equals: the hash of the JSON representation
	 */
	@Override
	public int hashCode(){
		return this.toJSONString().hashCode();
	}
	
	
	public final JSONObject toJSONObject()
	{
		
		return toJSONObject(this);
	}
	
	public final String toJSONString()
	{
		
		return toJSONObject().toString();
	}
	
	public final String toJSONString(int indent) throws JSONException
	{
		
		return toJSONObject().toString(indent);
	}
	
	@Override
	public String toString()
	{
		
		return toString(this);
		
	}

}
