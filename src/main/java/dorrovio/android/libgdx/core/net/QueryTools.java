/*
 * Runs a remote select. selectFromDatabase joins the wanted field names and sends them, with the
 * table and condition text, as request parameters to Url.RUN_QUERY() through HttpRequestHelper. It
 * turns the response into rows with JsonHelper.jsonToHashMapList and hands them to the optional
 * listener.
 */
package dorrovio.android.libgdx.core.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.listeners.ListenerQueryTools;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

public class QueryTools {

	
	public void selectFromDatabase(Context ctx, ArrayList<String> values, String table, String selectionAndCondition, final ListenerQueryTools listener){
		
		String params = "";
		HashMap<String, String> httpParams = new HashMap<String, String>();
		
		// Comma-joins the field names with no trailing comma: [id, name] gives "id,name", and an
		// empty list gives "".
		for (int i = 0; i<values.size();i++){
			if (i == values.size()-1){
				params += values.get(i);
			}else{
				params += values.get(i) + ",";
			}
			
		}

		
		
		httpParams.put("fieldsToSelect", params);
		httpParams.put("table", table);
		httpParams.put("conditionsAndLimit", selectionAndCondition);


		
		HttpRequestHelper.GETAndGetResponseToString(Url.RUN_QUERY(), httpParams, new ListenerHttpStringResult() {
			
			@Override
			public void onSuccess(String result) {
				MyLog.info("selectFromDatabase result : " + result);
				
				// The try also covers listener.onSuccess, so an exception thrown by the listener
				// itself ends in listener.onError().
				try
				{
					ArrayList<HashMap<String, String>> messages = JsonHelper.jsonToHashMapList(result);
					if (listener != null){
						listener.onSuccess(messages);
					}
				}
				catch (Exception e) {
					MyLog.error("selectFromDatabase result : " + result + " - Error : " + e.toString());
					if (listener != null){
						listener.onError();
					}
				}
				
			}
			
			@Override
			public void onError(String error, int statusCode) {
				if (listener != null){
					listener.onError();
				}
			}
		});
			
	}	
}
