package dorrovio.android.activities.main;

import android.app.Activity;
import android.os.Bundle;

import dorrovio.android.activities.FunctionsActivity;
import dorrovio.android.activities.MActivity;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsAllInfos;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.user.AccountTools;

/**
 * Take care, only use this first/main activity mainly to initialize 
 * Ads by a @ListenerAdsAllInfos object.
 * It's simply a more simple use of Dorrovio to not write again and again the same code
 * from an application to an other.
 */
public class MMainActivity extends MActivity {
	
	/**
	 * Used to initialized advertisements (all about advertisements)
	 */
	static ListenerAdsAllInfos mListenerAdsInfos = null;
	/**
	 * Static defaults used by the overloads that take no listeners. They are set through
	 * setListenerAdsAllInfos and setListenerUpdate, which must run before the main activity's
	 * onCreate to have effect.
	 */
	static ListenerCheckUpdate mListenerUpdate = null;

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeMainActivity(mFunctionsActivity);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Sends the current user's data each time a main activity is destroyed.
		onDestroy(this);
    }
	
	public static void onDestroy(Activity activity){
		MApplication.getCurrentUser(activity).send();
	}
	
	/**
	 * Method used in onCretae after super.oncreate method mainly
	 * to start MainActivity
	 */
	public static FunctionsActivity initializeMainActivity(Activity activity, Bundle savedInstanceState){
		return initializeMainActivity(new FunctionsActivity(activity, savedInstanceState), mListenerAdsInfos, mListenerUpdate);
	}
	
	
	/**
	 * Method used in onCretae after super.oncreate method mainly
	 * to start MainActivity
	 */
	public static FunctionsActivity initializeMainActivity(Activity activity, Bundle savedInstanceState, ListenerAdsAllInfos listenerAdsInfos, ListenerCheckUpdate listenerUpdate){
		return initializeMainActivity(new FunctionsActivity(activity, savedInstanceState), listenerAdsInfos, listenerUpdate);
	}
	
	/**
	 * Method used in onCretae after super.oncreate method mainly
	 * to start MainActivity
	 */
	public static FunctionsActivity initializeMainActivity(FunctionsActivity functionsActivity){
		return initializeMainActivity(functionsActivity, mListenerAdsInfos, mListenerUpdate);
	}
	
	/**
	 * Method used in onCretae after super.oncreate method mainly
	 * to start MainActivity
	 */
	public static FunctionsActivity initializeMainActivity(FunctionsActivity functionsActivity, ListenerAdsAllInfos listenerAdsInfos, ListenerCheckUpdate listenerUpdate){
		Activity act = functionsActivity.getActivity();
		
		// All one-time setup is skipped when the activity was already created, for example on
		// recreation, so ads, update checks and account sends are not repeated.
		if (!functionsActivity.isActivityAlreadyCreated()){
			
			// Sets the last ad time before ads are initialized, so the timer counts from app
			// start.
			AdsTimer.getInstance(act).setLastAdsDisplayedTime();
			MApplication.initializeAds(act, listenerAdsInfos);
			
			functionsActivity.checkUpdateAndDisplayAlertBox(listenerUpdate);

			// A new user is created once, with ads not removed by default.
			if (MApplication.getCurrentUser(act).isNewUser()){
				MApplication.getCurrentUser(act).createUser(act);
				MApplication.getCurrentUser(act).setAdsRemoved(false);
			}
			
			// Sending the account is scheduled only after a version code change. The stored code
			// is then updated so this runs once per install or upgrade.
			if (CheckAppInfos.getInstance(act).isNewVersionCodeInstalled()){
				AccountTools.scheduleSendAccount(act);
				CheckAppInfos.getInstance(act).updateLastInstalledVersionCode();
			}
		}
		
		return functionsActivity;
	}

	
	public static void setListenerAdsAllInfos(ListenerAdsAllInfos listenerAdsAllInfos){
		mListenerAdsInfos = listenerAdsAllInfos;
	}

	
	public static void setListenerUpdate(ListenerCheckUpdate listenerCheckUpdate){
		mListenerUpdate = listenerCheckUpdate;
	}

}
