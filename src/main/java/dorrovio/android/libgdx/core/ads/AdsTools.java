/*
 * Fetches advertising and promotion settings from a server over HTTP, stores them in the
 * AdsToolsValues singleton, and decides locally when an interstitial may be shown. Most methods
 * send a GET to the same ads-position endpoint with the request info from HttpRequestHelper and
 * parse the JSON reply into a list of string maps. They accept the first map only if it has a
 * "package" entry, and they write each integer field they need into AdsToolsValues before passing
 * the result to an optional listener. The remove-ads-for-free calls use a second endpoint with a
 * "type" parameter of send, reset or get, and the get call also updates the current User. The two
 * interstitial checks keep call counters in encrypted preferences and ask AdsTimer before they
 * allow an ad.
 */
package dorrovio.android.libgdx.core.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.listeners.ListenerActive;
import dorrovio.android.libgdx.core.ads.listeners.ListenerActiveAndFrequence;
import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsAllInfos;
import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsPositions;
import dorrovio.android.libgdx.core.ads.listeners.ListenerRemoveAdForFree;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.user.User;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * Holds only static helpers and constants and keeps no instance state, so every value that must
 * last between calls lives in AdsToolsValues, AdsTimer or the encrypted preferences.
 */
public class AdsTools 
{
	/**
	 * Name of the encrypted preferences store that both interstitial counters are read from and
	 * written to.
	 */
	public static final String	ADS_PREF 		= "ads_preferences";
	/**
	 * Key of the counter used by canDisplayInterstitial; canDisplayInterstitial2 keeps its own
	 * counter under a separate literal key in the same store.
	 */
	public static final String 	ADS_PREF_AD_COUNT 	= "ad_count";


	/**
	 * Get all ads & Marketing positions, interstitial frequency, ...
	 * @param ctx
	 * @param listener
	 */
	public static void getAllAdsPositions(final Context ctx, final ListenerAdsAllInfos listener)
	{


		// When AdsToolsValues does not allow a refresh, no request is made and the listener gets
		// the previously saved map instead, so callers get the same callback shape whether the
		// data came from the network or from the store.
		if(AdsToolsValues.getInstance(ctx).canUpdateAdsPositions() == false)
		{
			// With a null listener the cached branch does nothing at all; this guard avoids a
			// NullPointerException but does not trigger a fetch.
			if(listener != null) {
				MyLog.debug("canUpdateAdsPositions()=false so we get cached infos.");
				listener.onAllDataRetrieved(AdsToolsValues.getInstance(ctx).getSavedAllAdsPositions());
			}
			return;
		}


		// The request carries the common request info built by HttpRequestHelper with no extra
		// parameters, and results arrive through the anonymous callback rather than as a return
		// value.
		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), HttpRequestHelper.infosToAddAtRequest(ctx, null), new ListenerHttpStringResult()
		{
			@Override
			public void onSuccess(final String str){


				MyLog.debug("AdsTools getAllAdsPositions result : " + str);

				// Every value in the parsed maps arrives as a string, numbers included, so each
				// field is checked and parsed below.
				final ArrayList<HashMap<String,String>> mArrayHashMap = JsonHelper.jsonToHashMapList(str);
				// Only the first object of the reply is read, and a reply whose first object has
				// no "package" entry is ignored without any listener call or stored change.
				if(mArrayHashMap.size() > 0 && mArrayHashMap.get(0).get("package") != null)
				{
					// Each setting is read as a raw string and is null when the server omits it;
					// the TypesVar.isInt checks below decide which ones are applied.
					String adPosition = mArrayHashMap.get(0).get("adPosition");
					String interstitialFrequence = mArrayHashMap.get(0).get("interstitialFrequence"); //frequence between Interstitial ads
					String removeAdsForFree = mArrayHashMap.get(0).get("removeAdsForFree"); // is remove ads for free active ?
					String notificationFrequence = mArrayHashMap.get(0).get("notificationFrequence"); // frequence between Local Notification messages
					String pushNotifications = mArrayHashMap.get(0).get("pushNotifications"); // are push notifications active ?
					String adType = mArrayHashMap.get(0).get("adType"); // Type of advertising displayed
					String similarApp= mArrayHashMap.get(0).get("similarApp"); // button to promote similar app display ?
					String autoPromotion= mArrayHashMap.get(0).get("autoPromotion"); // button to promote your app display ?
					String adTimer= mArrayHashMap.get(0).get("adTimer");
					String scoreMinToDisplayAds= mArrayHashMap.get(0).get("scoreMinToDisplayAds");
					String maxDisplaysSimilarApp= mArrayHashMap.get(0).get("maxDisplaysSimilarApp");
					String maxClosedSimilarApp= mArrayHashMap.get(0).get("maxClosedSimilarApp");
					String maxDisplaysAutoPromotion= mArrayHashMap.get(0).get("maxDisplaysAutoPromotion");
					String maxClosedAutoPromotion= mArrayHashMap.get(0).get("maxClosedAutoPromotion");
					String interstitialExit= mArrayHashMap.get(0).get("interstitialExit"); // interstitial Ads displays when quit the Application ?



					// Every field follows the same pattern: it is applied only when it parses as
					// an integer, otherwise the value already in AdsToolsValues is kept. Each
					// setter has its own try block, so one failing setter does not stop the
					// remaining fields from being stored.
					if(TypesVar.isInt(adPosition)) {
						try {
							AdsToolsValues.getInstance(ctx).setAdViewPosition(TypesVar.intValue(adPosition));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setAdViewPosition error : " + e.toString());
						}
					}

					if(TypesVar.isInt(interstitialFrequence)) {
						try {
							AdsToolsValues.getInstance(ctx).setInterstitialFrequence(TypesVar.intValue(interstitialFrequence));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setInterstitialFrequence error : " + e.toString());
						}

					}

					// Flags are decoded by string comparison: "1" turns the feature on, any other
					// integer such as "0" or "2" turns it off, and a non-integer leaves the stored
					// flag untouched.
					if(TypesVar.isInt(removeAdsForFree)) {
						try {
							AdsToolsValues.getInstance(ctx).setRemoveAdsForFreeActive( "1".equals(removeAdsForFree) );
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setRemoveAdsForFreeActive error : " + e.toString());
						}
					}

					// The notification value is stored only as a day count here; this method
					// writes no separate active flag for it.
					if(TypesVar.isInt(notificationFrequence)) {
						try {
							AdsToolsValues.getInstance(ctx).setLocalNotificationDaysFrequence(TypesVar.intValue(notificationFrequence));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setLocalNotificationDaysFrequence error : " + e.toString());
						}
					}

					if(TypesVar.isInt(pushNotifications)) {
						try {
							AdsToolsValues.getInstance(ctx).setPushNotificationsActive("1".equals(pushNotifications));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setPushNotificationsActive error : " + e.toString());
						}
					}

					if(TypesVar.isInt(adType)) {
						try {
							AdsToolsValues.getInstance(ctx).setAdTypeId(TypesVar.intValue(adType));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setAdTypeId error : " + e.toString());
						}
					}

					if(TypesVar.isInt(similarApp)) {
						try {
							AdsToolsValues.getInstance(ctx).setSimilarAppActive("1".equals(similarApp));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setSimilarAppActive error : " + e.toString());
						}
					}

					if(TypesVar.isInt(autoPromotion)) {
						try {
							AdsToolsValues.getInstance(ctx).setAutoPromotionActive("1".equals(autoPromotion));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setAutoPromotionActive error : " + e.toString());
						}
					}

					// The ad timer value is stored as the time between ads;
					// getAdTimerActiveAndTimeBetweenAds derives an active flag from the same
					// number.
					if(TypesVar.isInt(adTimer)) {
						try {
							AdsToolsValues.getInstance(ctx).setAdTimerTimeBetweenAds(TypesVar.intValue(adTimer));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setAdTimerTimeBetweenAds error : " + e.toString());
						}
					}

					if(TypesVar.isInt(scoreMinToDisplayAds)) {
						try {
							AdsToolsValues.getInstance(ctx).setScoreMinToDisplayAds(TypesVar.intValue(scoreMinToDisplayAds));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setScoreMinToDisplayAds error : " + e.toString());
						}
					}


					if(TypesVar.isInt(maxDisplaysSimilarApp)) {
						try {
							AdsToolsValues.getInstance(ctx).setMaxDisplaysSimilarApp(TypesVar.intValue(maxDisplaysSimilarApp));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxDisplaysSimilarApp error : " + e.toString());
						}
					}

					if(TypesVar.isInt(maxClosedSimilarApp)) {
						try {
							AdsToolsValues.getInstance(ctx).setMaxClosedSimilarApp(TypesVar.intValue(maxClosedSimilarApp));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxClosedSimilarApp error : " + e.toString());
						}
					}

					if(TypesVar.isInt(maxDisplaysAutoPromotion)) {
						try {
							AdsToolsValues.getInstance(ctx).setMaxDisplaysAutoPromotion(TypesVar.intValue(maxDisplaysAutoPromotion));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxDisplaysSimilarApp error : " + e.toString());
						}
					}

					if(TypesVar.isInt(maxClosedAutoPromotion)) {
						try {
							AdsToolsValues.getInstance(ctx).setMaxClosedAutoPromotion(TypesVar.intValue(maxClosedAutoPromotion));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxClosedSimilarApp error : " + e.toString());
						}
					}

					if(TypesVar.isInt(interstitialExit)) {
						try {
							AdsToolsValues.getInstance(ctx).setInterstitialOnExitActive("1".equals(interstitialExit));
						}catch (Exception e){
							MyLog.error("========= AdsTools.java - getAllAdsPositions interstitialExit error : " + e.toString());
						}
					}



					// The listener receives the raw first map before it is saved, so it sees every
					// key the server sent, including keys not handled above.
					if(listener != null)
					{
						listener.onAllDataRetrieved(mArrayHashMap.get(0));
					}



					// Saving the map and recording the time of this result come after the listener
					// call, so an exception thrown by the listener stops both steps.
					AdsToolsValues.getInstance(ctx).saveAllAdsPositions(mArrayHashMap.get(0));
					AdsToolsValues.getInstance(ctx).setAllAdsPositionsLastResultDate();


					
					MyLog.debug("=========  AdsTools.java getAllAdsPosition - adPosition: "+ adPosition +" - interstitialFrequence: "+
						interstitialFrequence+
						" - removeAdsForFreeActive: "+
						removeAdsForFree+
						" - notificationsActive: "+
						notificationFrequence+
						" - pushNotificationsActive: "+
						pushNotifications+
                        " - adType: "+
                        adType+
						" - similarApp: "+
						similarApp+
						" - autoPromotion: "+
						autoPromotion+
						" - scoreMinToDisplayAds: "+
						scoreMinToDisplayAds+
						" - maxDisplaysSimilarApp: "+
						maxDisplaysSimilarApp+
						" - maxClosedSimilarApp: "+
						maxClosedSimilarApp+
						" - interstitialExit: "+
						interstitialExit
					);
				}
			}

			// A failed request is only logged: the listener gets no callback and nothing in
			// AdsToolsValues changes, so callers cannot rely on hearing back from this method.
			@Override
			public void onError(String str, int statusCode) {

				MyLog.error("======== AdsTools.java getAllAdsPosition error: " + str + " - statusCode: " + statusCode);
			}
		});
	}



	/**
	 * Get Ads Position (Adview), interstitial frequency and store them in AdsToolsValues
	 * @param context
	 * @param listener
	 */
	public static void getAdsPositionAndInterstitialFrequence(final Context context, final ListenerAdsPositions listener)
	{
		// Unlike getAllAdsPositions, this method always contacts the server and never checks
		// canUpdateAdsPositions or the saved map.
		HashMap<String,String> infos = HttpRequestHelper.infosToAddAtRequest(context, null); 
		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), infos, new ListenerHttpStringResult() 
		{
			@Override
			public void onSuccess(final String str){

				MyLog.debug("=========  AdsTools.java getAdsPositionAndInterstitialFrequence result : " + str);

				final ArrayList<HashMap<String,String>> mArrayHashMap = JsonHelper.jsonToHashMapList(str);
				if(mArrayHashMap.size() > 0 && mArrayHashMap.get(0).get("package") != null)
				{
					String adPosition = mArrayHashMap.get(0).get("adPosition");
					String interstitialFrequence = mArrayHashMap.get(0).get("interstitialFrequence");

					// The reported values start from what AdsToolsValues already holds, so a field
					// the server omits or sends as a non-integer is reported unchanged; for
					// example, a stored frequency of 4 and a reply of "abc" still report 4.
					int oldInterstitialFrequence = AdsToolsValues.getInstance(context).getInterstitialFrequence();
					
					int currentInterstitialFrequence = oldInterstitialFrequence;
					int currentAdViewPosition = AdsToolsValues.getInstance(context).getAdViewPosition();
					if(TypesVar.isInt(interstitialFrequence))
					{
						currentInterstitialFrequence = TypesVar.intValue(interstitialFrequence);
						AdsToolsValues.getInstance(context).setInterstitialFrequence(currentInterstitialFrequence);
					}
					if(TypesVar.isInt(adPosition))
					{
						currentAdViewPosition = TypesVar.intValue(adPosition);
						AdsToolsValues.getInstance(context).setAdViewPosition(currentAdViewPosition);
					}
					// The listener is called only for a valid reply; on an HTTP error the empty
					// onError below means there is no callback at all.
					if(listener != null)
						listener.onSucces(currentAdViewPosition, currentInterstitialFrequence);
					MyLog.debug("=========  AdsTools.java getAdsPositionAndFrequence - adPosition: "+ currentAdViewPosition + " - interstitialFrequence: " + currentInterstitialFrequence);
				}
			}

			@Override
			public void onError(String str, int statusCode) {
			}
		});
	}


	
	
	
	
	
	
	

	







	/**
	 * Send the remove ads for free request to the server, on a new thread
	 * @param ctx
	 */
	public static void sendRemoveAdForFreeRequest(final Context ctx)
	{
		// The HTTP call is started from a newly created thread, so this method returns at once and
		// never reports the outcome to its caller.
		Thread thread = new Thread(new Runnable() 
		{
            public void run() 
            {
            	HashMap<String,String> infos = HttpRequestHelper.infosToAddAtRequest(ctx, null);
            	// "send" selects the operation on the shared remove-ads endpoint;
            	// resetRemoveAdForFreeRequest and getRemoveAdForFreeRequest send "reset" and "get"
            	// to the same URL.
            	infos.put("type", "send");
    			HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_REMOVE_ADS_FOR_FREE(), infos, new ListenerHttpStringResult() 
    			{
    				@Override
    				public void onSuccess(String str){

    					// The response is only logged; nothing is stored locally and errors are
    					// dropped.
    					MyLog.debug("=============== AdsTools.java sendRemoveAdForFreeRequest result : " + str);
    					
    				}

    				@Override
    				public void onError(String str, int statusCode) {
    				}
    			});
            }
		});
		
		thread.start();

	}


	/**
	 * Reset the remove ads for free request on the server
	 * @param ctx
	 */
    public static void resetRemoveAdForFreeRequest(final Context ctx)
    {
        // Unlike sendRemoveAdForFreeRequest, this method issues the request on the calling thread
        // without wrapping it in a new thread.
        HashMap<String,String> infos = HttpRequestHelper.infosToAddAtRequest(ctx, null);
        infos.put("type", "reset");
        HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_REMOVE_ADS_FOR_FREE(), infos, new ListenerHttpStringResult()
        {
            @Override
            public void onSuccess(String str){

                MyLog.debug("=============== AdsTools.java resetRemoveAdForFreeRequest result : " + str);

            }

            @Override
            public void onError(String str, int statusCode) {
            }
        });
    }

	/**
	 * Get the remove ads for free state from the server and update the current user.
	 * @param ctx
	 * @param listener
	 */
    public static void getRemoveAdForFreeRequest(final Context ctx, final ListenerRemoveAdForFree listener)
    {
        HashMap<String,String> infos = HttpRequestHelper.infosToAddAtRequest(ctx, null);
        infos.put("type", "get");
        HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_REMOVE_ADS_FOR_FREE(), infos, new ListenerHttpStringResult()
        {
            @Override
            public void onSuccess(String str){


                // The current user is fetched before the reply is checked but is changed only when
                // the "ads" value is an integer.
                final User user = MApplication.getCurrentUser(ctx);

                final ArrayList<HashMap<String,String>> mArrayHashMap = JsonHelper.jsonToHashMapList(str);
                if(mArrayHashMap.size() > 0 && mArrayHashMap.get(0).get("package") != null)
                {
                    String adsState = mArrayHashMap.get(0).get("ads");
                    // A non-integer "ads" value falls through with no listener call and no change
                    // to the user; only the log below runs.
                    if(TypesVar.isInt(adsState))
                    {
                        // "2" is the only state that counts as removed. If the user already had
                        // ads removed, the listener hears onAdsAlreadyRemoved and nothing changes;
                        // otherwise the flag is set and onAdsRemoved fires, so callers can tell a
                        // new removal from a repeat.
                        if("2".equals(adsState))
                        {
                            if(user.isAdsRemoved()){
                                if(listener != null) listener.onAdsAlreadyRemoved();
                            }else{
                                user.setAdsRemoved(true);
                                if(listener != null) listener.onAdsRemoved();
                            }
                        }
                        else
                        {
                            //waiting for the user to remove the ads
                            if(listener != null) listener.onAdsNotRemovedYet();
                            // Any other integer state clears the user's removed flag only after
                            // the listener has been told, so a listener that reads the user flag
                            // inside onAdsNotRemovedYet still sees the old value.
                            user.setAdsRemoved(false);
                        }

                    }

                    MyLog.debug("=============== AdsTools.java getRemoveAdForFreeRequest adsState="+adsState);



                }else{
                    // A reply without a valid first object is reported the same way as an HTTP
                    // failure, through onNetworkError.
                    if(listener != null) listener.onNetworkError();
                }
            }

            @Override
            public void onError(String str, int statusCode) {
                if(listener != null) listener.onNetworkError();
            }
        });
    }

	/**
	 * Check if remove ads for free is activated
	 * @param ctx
	 * @param listener
	 */
	public static void isRemoveAdsForFreeActive(final Context ctx, final ListenerActive listener)
	{
		// This check uses the ads-position endpoint rather than the remove-ads endpoint and reads
		// the activation flag from the removeAdsForFree field of that reply.
		HashMap<String,String> infos = HttpRequestHelper.infosToAddAtRequest(ctx, null); 
		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), infos, new ListenerHttpStringResult() 
		{
			@Override
			public void onSuccess(final String str){

				final ArrayList<HashMap<String,String>> mArrayHashMap = JsonHelper.jsonToHashMapList(str);
				if(mArrayHashMap.size() > 0 && mArrayHashMap.get(0).get("package") != null)
				{
					String removeAdsForFree = mArrayHashMap.get(0).get("removeAdsForFree");
					
					// The stored flag is the fallback and is reported as is when the server value
					// is not an integer.
					boolean removeAdsForFreeActive = AdsToolsValues.getInstance(ctx).isRemoveAdsForFreeActive();
					if(TypesVar.isInt(removeAdsForFree)){
						// "1" gives true and is stored; "0" or any other integer gives false and
						// is stored too.
						removeAdsForFreeActive = "1".equals(removeAdsForFree);
						AdsToolsValues.getInstance(ctx).setRemoveAdsForFreeActive(removeAdsForFreeActive);
					}
					
					
					if(listener != null)
						listener.isActive(removeAdsForFreeActive);
					
					MyLog.debug("=============== AdsTools.java - removeAdsForFreeActive : "+ removeAdsForFreeActive + " - removeads : " + removeAdsForFree);
				}
			}

			// HTTP failures are ignored here: no listener callback and no change to the stored
			// flag.
			@Override
			public void onError(String str, int statusCode) {
			}
		});
	}






	
	
	/**
	 * Check if local notification is activated and its frequence in days
	 * @param ctx
	 * @param listener
	 */
	public static void getLocalNotificationActiveAndFrequence(final Context ctx, final ListenerActiveAndFrequence listener)
	{
		HashMap<String,String> infos = HttpRequestHelper.infosToAddAtRequest(ctx, null); 
		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), infos, new ListenerHttpStringResult() 
		{
			@Override
			public void onSuccess(final String str){

				final ArrayList<HashMap<String,String>> mArrayHashMap = JsonHelper.jsonToHashMapList(str);
				if(mArrayHashMap.size() > 0 && mArrayHashMap.get(0).get("package") != null)
				{
					String notificationFrequence = mArrayHashMap.get(0).get("notificationFrequence");
					
					// Both outputs start from the stored values and are replaced only when the
					// server sends an integer.
					boolean localNotificationActive = AdsToolsValues.getInstance(ctx).isLocalNotificationActive();
					int localNotificationDaysFrequence = AdsToolsValues.getInstance(ctx).getLocalNotificationDaysFrequence();
					if(TypesVar.isInt(notificationFrequence))
					{
						localNotificationDaysFrequence = TypesVar.intValue(notificationFrequence);
						// The active flag is derived rather than sent: the day count is compared
						// with Url.CODE_ACTIVATE parsed as an integer, and any count at or above
						// that threshold marks notifications active.
						if(localNotificationDaysFrequence >= TypesVar.intValue(Url.CODE_ACTIVATE))
							localNotificationActive = true;
						else
							localNotificationActive = false;
						
						// Only the day count is saved; the derived flag goes to the listener but
						// is not written back here.
						AdsToolsValues.getInstance(ctx).setLocalNotificationDaysFrequence(localNotificationDaysFrequence);
					}



					if(listener != null)
						listener.isActive(localNotificationActive, localNotificationDaysFrequence);
					
					MyLog.debug("===============  AdsTools.java - getLocalNotificationActiveAndFrequence() -  localNotificationActive : "+ localNotificationActive +" - notifications : " + notificationFrequence);
				}
			}

			@Override
			public void onError(String str, int statusCode) {
			}
		});
	}



	/**
	 * Check if Ad timer is activated and the time between ads
	 * @param ctx
	 * @param listener
	 */
	public static void getAdTimerActiveAndTimeBetweenAds(final Context ctx, final ListenerActiveAndFrequence listener)
	{
		HashMap<String,String> infos = HttpRequestHelper.infosToAddAtRequest(ctx, null);
		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), infos, new ListenerHttpStringResult()
		{
			@Override
			public void onSuccess(final String str){

				final ArrayList<HashMap<String,String>> mArrayHashMap = JsonHelper.jsonToHashMapList(str);
				if(mArrayHashMap.size() > 0 && mArrayHashMap.get(0).get("package") != null)
				{
					String adTimer = mArrayHashMap.get(0).get("adTimer");

					// As with notifications, the stored flag and time are the fallbacks when the
					// adTimer field is missing or not an integer.
					boolean adTimerActive = AdsToolsValues.getInstance(ctx).isAdTimerActive();
					int adTimerTimeBetweenAds = AdsToolsValues.getInstance(ctx).getAdTimerTimeBetweenAds();
					if(TypesVar.isInt(adTimer))
					{
						adTimerTimeBetweenAds = TypesVar.intValue(adTimer);
						// The timer counts as active when the time between ads reaches the
						// Url.CODE_ACTIVATE threshold, parsed as an integer.
						if(adTimerTimeBetweenAds >= TypesVar.intValue(Url.CODE_ACTIVATE))
							adTimerActive = true;
						else
							adTimerActive = false;

						// Only the time is saved; the active flag reported to the listener is
						// computed here and not stored directly.
						AdsToolsValues.getInstance(ctx).setAdTimerTimeBetweenAds(adTimerTimeBetweenAds);
					}



					if(listener != null)
						listener.isActive(adTimerActive, adTimerTimeBetweenAds);

					MyLog.debug("===============  AdsTools.java - getAdTimerActiveAndTimeBetweenAds () - adTimeActive : "+ adTimerActive +" - adTimerTimeBetweenAds : " + adTimerTimeBetweenAds);
				}
			}

			@Override
			public void onError(String str, int statusCode) {
			}
		});
	}





	
	

	
	
	
	
	
	
	
	
	/**
	 * Check if push notifications are activated to display them
	 * @param ctx
	 * @param listener
	 */
	public static void isPushNotificationsActive(final Context ctx, final ListenerActive listener)
	{
		HashMap<String,String> infos = HttpRequestHelper.infosToAddAtRequest(ctx, null); 
		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), infos, new ListenerHttpStringResult() 
		{
			@Override
			public void onSuccess(final String str){

				final ArrayList<HashMap<String,String>> mArrayHashMap = JsonHelper.jsonToHashMapList(str);
				if(mArrayHashMap.size() > 0 && mArrayHashMap.get(0).get("package") != null)
				{
					String pushNotifications = mArrayHashMap.get(0).get("pushNotifications");
					// Starting from the stored flag means a missing or non-integer
					// pushNotifications field reports the last known state.
					boolean pushNotificationsActive = AdsToolsValues.getInstance(ctx).isPushNotificationsActive();
					if(TypesVar.isInt(pushNotifications))
					{
						pushNotificationsActive = "1".equals(pushNotifications);
						AdsToolsValues.getInstance(ctx).setPushNotificationsActive(pushNotificationsActive);
					}
					
					if(listener != null)
						listener.isActive(pushNotificationsActive);
					
					MyLog.debug("===============  AdsTools.java - isPushNotificationsActive() : "+ pushNotificationsActive +" - pushNotifications : " + pushNotifications);
				}
			}

			@Override
			public void onError(String str, int statusCode) {
			}
		});
	}








	



	
	
	
	// SIMILAR APP //


	/**
	 * Check if similar app button is active
	 * @param ctx
	 * @param listener
	 */
	public static void isSimilarAppActive(final Context ctx, final ListenerActive listener)
	{
		HashMap<String,String> infos = HttpRequestHelper.infosToAddAtRequest(ctx, null); 
		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), infos, new ListenerHttpStringResult() 
		{
			@Override
			public void onSuccess(final String str){

				final ArrayList<HashMap<String,String>> mArrayHashMap = JsonHelper.jsonToHashMapList(str);
				if(mArrayHashMap.size() > 0 && mArrayHashMap.get(0).get("package") != null)
				{
					String similarApp= mArrayHashMap.get(0).get("similarApp");
					
					// The stored flag is the fallback; only an integer similarApp value replaces
					// and saves it.
					boolean similarAppActvie = AdsToolsValues.getInstance(ctx).isSimilarAppActive();
					if(TypesVar.isInt(similarApp))
					{
						similarAppActvie = "1".equals(similarApp);
						AdsToolsValues.getInstance(ctx).setSimilarAppActive(similarAppActvie);
					}
					
					if(listener != null)
						listener.isActive(similarAppActvie);
					
					MyLog.debug("===============  AdsTools.java - isSimilarAppActive() -  similarAppActive : "+ similarAppActvie +" - similarApp : " + similarApp);
				}
			}

			@Override
			public void onError(String str, int statusCode) {
			}
		});
	}

	
	
	


    /**
     * Check if we can display an interstitial ad: once every interstitialFrequence calls, if the ads timer allows it.
     * @param context
     * @return
     */
   public static boolean canDisplayInterstitial(final Context context, final int interstitialFrequence)
   {

       // A frequency of 0 returns before the modulo below, which would otherwise throw
       // ArithmeticException; a disabled interstitial setting also returns false, and neither case
       // touches the counter.
       if(interstitialFrequence == 0 || AdsToolsValues.getInstance(context).isInterstitialActive() == false) {
           MyLog.debug("=============== AdsTools.java - canDisplayInterstitial - AdsToolsValues.getInstance(ctx).isInterstitialActive() true");
           return false;
       }
       else
       {
           int frequence = interstitialFrequence;

           // The counter lives in encrypted preferences under ADS_PREF, so it lasts across
           // restarts; a new SecurePreferences object is built on each call.
           SecurePreferences preferences = new SecurePreferences(context, AdsTools.ADS_PREF, Encrypt.getDefaultBasicKey(context), true);
           // A missing counter starts at 1, so with a frequency of 3 the calls read 1, 2, 3 and
           // only the third qualifies; with a frequency of 1 every call qualifies.
           int count = preferences.getInt(AdsTools.ADS_PREF_AD_COUNT, 1);

           boolean displayAd = false;
           if(count % frequence == 0)
               displayAd = true;

           //If we can't show an ad, return false.
           if(displayAd && AdsTimer.getInstance(context).canShowAds() == false)
           {
               // Returning here skips the counter write below, so the counter stays on a multiple
               // of the frequency and the next call qualifies again once AdsTimer allows ads.
               MyLog.debug("=============== AdsTools.java - canDisplayInterstitial - displayAd=true - AdsTimer.getTimer(ctx).canDisplayAds()=false");
               return false;
           }


           MyLog.debug("============== AdsTools.java - canDisplayInterstitial - pub : "+count+" - displayAd (interstitial) : " + displayAd + " - interstitialFrequence : " + frequence);
           // Trace with frequency 3: a read of 1 stores 2, a read of 2 stores 3, and a read of 3
           // returns true and stores 1, which starts the cycle again.
           preferences.putInt(AdsTools.ADS_PREF_AD_COUNT, displayAd ? 1 : (count + 1));

            /*
                If the interstitial is displayed, the count is reset to 1,
                otherwise it is incremented.
             */

           return displayAd;

       }

   }

    /**
     * Makes the same decision as canDisplayInterstitial but keeps its own counter under
     * "ad_count2", so the two methods count calls independently and moving one counter never moves
     * the other.
     */
    public static boolean canDisplayInterstitial2(final Context context, final int interstitialFrequence) {

        if(interstitialFrequence == 0 || AdsToolsValues.getInstance(context).isInterstitialActive() == false) {
            MyLog.debug("=============== AdsTools.java - canDisplayInterstitial - AdsToolsValues.getInstance(ctx).isInterstitialActive() true");
            return false;
        }
        else
        {
            int frequence = interstitialFrequence;

            SecurePreferences preferences = new SecurePreferences(context, AdsTools.ADS_PREF, Encrypt.getDefaultBasicKey(context), true);
            // This counter also defaults to 1, so the first call that qualifies is the one whose
            // number equals the frequency.
            int count = preferences.getInt("ad_count2", 1);



            boolean displayAd = false;
            if(count % frequence == 0)
                displayAd = true;

            //If we can't show an ad, return false.
            if(displayAd && AdsTimer.getInstance(context).canShowAds() == false)
            {
                // As in the first method, a refusal from AdsTimer leaves the counter unchanged, so
                // the next call tries again at the same count.
                MyLog.debug("=============== AdsTools.java - canDisplayInterstitial - displayAd=true - AdsTimer.getTimer(ctx).canDisplayAds()=false");
                return false;
            }


            MyLog.info("============== AdsTools.java - canDisplayInterstitial - pub : "+count+" - displayAd (interstitial) : " + displayAd + " - interstitialFrequence : " + frequence);
            // Trace with frequency 2: a read of 1 returns false and stores 2, then a read of 2
            // returns true and stores 1.
            preferences.putInt("ad_count2", displayAd ? 1 : (count + 1));

            /*
                If the interstitial is displayed, the count is reset to 1,
                otherwise it is incremented.
             */

            return displayAd;

        }
    }


}
