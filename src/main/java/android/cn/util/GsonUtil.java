/*
 * Turns JSON text into objects with Gson, either a single object or a list built from a JSON
 * array.
 */
package android.cn.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GsonUtil {
	
	public static <T> List<T> jsonArrayToList(String arrayJson, Class<T> clazz){
		List<T> list = new ArrayList<T>();
    	// Null or empty input yields an empty list, never null.
    	if(arrayJson == null || "".equals(arrayJson)){
    		return list;
    	}
    	
    	try{
    		JSONArray array = new JSONArray(arrayJson);
    		if(array != null && array.length() > 0){
	    		for(int i = 0; i < array.length(); i++){
	    			// Each element is turned back into text and parsed on its own; one Gson can't
	    			// parse becomes a null entry, and a JSONException returns only what was added
	    			// so far.
	    			list.add(jsonToObject(array.getString(i), clazz));
	    		}
    		}
    	}catch (JSONException e) {
    	}
    	return list;
	}
	
	public static <T> T jsonToObject(String json, Class<T> clazz){
		T object = null;
		try{
			object = new Gson().fromJson(json, clazz);
		}catch(Exception e){
			L.e("--GsonUtil--", e.toString());
		}		
		return object;
	}
	
}
