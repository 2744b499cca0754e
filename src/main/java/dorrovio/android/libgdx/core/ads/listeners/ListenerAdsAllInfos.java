/*
 * Callback receiving retrieved data as string key and value pairs, or an error.
 */
package dorrovio.android.libgdx.core.ads.listeners;

import java.util.HashMap;

public interface ListenerAdsAllInfos {

	void onAllDataRetrieved(HashMap<String, String> data);
	
	void onError();
}
