/*
 * Converts between JSON text and flat String-to-String maps. jsonToHashMapList and jsonToHashMap
 * parse array or object text into HashMaps. hashMapToJson and hashMapListToJson write maps back by
 * quoting every key and value. findAllKeys parses text through jsonToHashMapList, collects the
 * keys into the static listAllKeys set and recurses into any value that isJSON accepts. That set
 * keeps growing across calls until resetKeys replaces it. JSONException is caught and logged,
 * which gives empty or partial results.
 */
package dorrovio.android.libgdx.core.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	final static boolean LOG = Url.LOG_DEBUG;
	final static boolean LOG_ERROR = Url.LOG_ERROR;

	
	/**
	 * Returns true when the text parses as an object, and otherwise returns the result of
	 * isJSONArray, so "[1]" is also accepted.
	 */
	public static boolean	isJSON(String string){
		try {
			JSONObject json = new JSONObject(string);
			MyLog.debug("isJSON = true (" + string + ")");
			return (true);
		}
		catch(JSONException je)
		{
			return (isJSONArray(string));
		}
	}

	
	
	
	public static boolean	isJSONArray(String string){
		try {
			JSONArray json = new JSONArray(string);
			MyLog.debug("isJSONArray = true (" + string + ")");
		}
		catch(JSONException je)
		{
			MyLog.debug("isJSONArray = false (" + string + ")");
			return (false);
		}
		return (true);
	}
	

	
	/**
	 * Null or empty text gives an empty list. Text that is not an array, or an element that is not
	 * an object, throws into the outer catch. That catch keeps the maps already added and appends
	 * jsonToHashMap(json), so {"a":"1"} yields [{a=1}]. The method is synchronized, so calls run
	 * one at a time.
	 */
	public static synchronized ArrayList<HashMap<String, String>> jsonToHashMapList(final String json)
	{
		ArrayList<HashMap<String, String>> jsonHashMapList = new ArrayList<HashMap<String, String>>();
		
		try
		{
			if (json != null && !json.isEmpty()){
				JSONArray jsonArray = new JSONArray(json);
				
				
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
		
					HashMap<String, String> jsonHashMap = new HashMap<String, String>();
					// A failure while copying one object's keys is logged, and that map keeps the
					// keys read so far and is still added.
					try
					{
						if (jsonObject != null && jsonObject.names() != null){
							for (int j = 0;j<jsonObject.names().length();j++)
							{
								String key = jsonObject.names().getString(j);
								String value = jsonObject.getString(jsonObject.names().getString(j));
		
								// Check si les valeurs renvoyées sont != null
								if (value != null && !"null".equals(value)){
									jsonHashMap.put(key, value);
								}
							}
						}
					}
					catch (Exception e) {
						MyLog.error("jsonObject.names() loop error: "+e.toString());
					}
		
					jsonHashMapList.add(jsonHashMap);
				}
			}
		}
		catch(JSONException je)
		{
			MyLog.error("jsonToHashMapList error: "+je.toString());
			MyLog.warning("jsonToHashMapList warning, trying to convert to jsonhashmap instead of jsonhashmaplist");
			jsonHashMapList.add(jsonToHashMap(json));
		}
	
		return jsonHashMapList;
	}

	
	
	/**
	 * Unlike the list version, this keeps values that read as null. Null, empty or unparseable
	 * text gives an empty map.
	 */
	public static HashMap<String, String> jsonToHashMap(final String json){

		HashMap<String, String> jsonHashMap = new HashMap<String, String>();
		
		
		try
		{
			if (json != null && !json.isEmpty()){
		
				JSONObject jsonObject = new JSONObject(json);
				
				try
				{
					if (jsonObject != null && jsonObject.names() != null){
						for (int j = 0;j<jsonObject.names().length();j++)
			    		{
							jsonHashMap.put(jsonObject.names().getString(j), jsonObject.getString(jsonObject.names().getString(j)));
			    		}
					}
				}
				catch (Exception e) {
					MyLog.error("jsonToHashMap jsonObject.names() loop error: "+e.toString());
				}
			}
		}
		catch(JSONException je)
		{
			MyLog.error("jsonToHashMap error: "+je.toString() + " jsonHashMap.size = " + jsonHashMap.size());
		}
		
		return (jsonHashMap);
	}
	
	/**
	 * Every value is written as a JSON string, so {n=1} gives {"n":"1"}, and key order follows
	 * HashMap iteration. A null or empty map returns null.
	 */
	public static String	hashMapToJson(HashMap<String, String> values){
		String result = null;
		String tmp = "";
		
		if (values != null && values.size() != 0){
			Iterator it = values.entrySet().iterator();
			
			while (it.hasNext()){
				Map.Entry pairs = (Map.Entry)it.next();
				tmp += JSONObject.quote(String.valueOf(pairs.getKey())) + ":" + JSONObject.quote(String.valueOf(pairs.getValue())) + ",";
			}
			
			tmp = tmp.substring(0, tmp.length()-1);
			tmp = "{" + tmp + "}";
			result = tmp;
			MyLog.debug(tmp);
		}
		return (result);
	}
	
	/**
	 * An empty list gives []. A null or empty map in the list contributes the text null, because
	 * hashMapToJson returns null for it.
	 */
	public static String	hashMapListToJson(ArrayList<HashMap<String, String> > list){
		String 	tmp = "[";
		
		for (HashMap<String, String> values : list){
			if (tmp.length() > 1){
				tmp += ",";
			}
			tmp += hashMapToJson(values);
		}
		tmp += "]";
		MyLog.debug(tmp);
		
		return (tmp);
	}
	
	static Set<String>		listAllKeys = new HashSet<String>();
	
	public static void	resetKeys(){
		listAllKeys = new HashSet<String>();
	}

	public static void	findAllKeys(final String json){
		ArrayList<HashMap<String, String>> jsonHashMapList = jsonToHashMapList(json);
		
		for (HashMap<String, String> bigJ : jsonHashMapList){
			Iterator it = bigJ.entrySet().iterator();
			
			while (it.hasNext()){
				Map.Entry pairs = (Map.Entry)it.next();
				listAllKeys.add((String) pairs.getKey());
				
				if (isJSON((String) pairs.getValue())){
					findAllKeys((String) pairs.getValue());
				}
			}			
		}
	}
	
	
	
	
}
