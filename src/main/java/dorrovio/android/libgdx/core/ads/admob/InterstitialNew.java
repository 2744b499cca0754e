/*
 * Wraps one Google Mobile Ads interstitial for an Activity. Every constructor stores the activity
 * and calls createInterstitial, which, on the UI thread, creates a Handler, chooses the ad unit
 * id, attaches a listener and starts a load. The listener callbacks do several things: they
 * forward load, click and close events to an optional ListenerAd, show the ad on load when
 * showWhenLoaded is set, reload on close when autoReload is set, and send failures to
 * recreateIfError for a single rebuild. showInterstitial shows the ad only when AdsTimer allows it
 * and the ad is loaded, then records the display time; showInterstitialDelayed posts the same call
 * through the Handler. interstitialAd, interstitialHandler and errorCount are state shared by
 * these UI-thread callbacks.
 */
package dorrovio.android.libgdx.core.ads.admob;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dorrovio.android.ads.AdsIdByActivity;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.listeners.ListenerAd;
import dorrovio.android.libgdx.core.crypt.BaseId;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class InterstitialNew{
	
	/**
	 * Set by every constructor before createInterstitial runs; createInterstitial does nothing
	 * while it is null, so no ad, handler or load is ever created.
	 */
	private Activity mActivity;
	/**
	 * Stays null until the UI-thread runnable in createInterstitial runs, and is replaced by a new
	 * instance when recreateIfError rebuilds; showInterstitial, showInterstitialDelayed and
	 * loadNewInterstitial do nothing while it is null.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Created by createHandler; while it is null, showInterstitialDelayed shows at once instead of
	 * waiting.
	 */
	private Handler interstitialHandler;
	
	/**
	 * Counts load failures and creation exceptions together; a rebuild happens only when the count
	 * reaches exactly 1.
	 */
	private int errorCount = 0;
	
	/**
	 * Read when the ad opens, not at creation, so setting it after construction still affects the
	 * next open.
	 */
	public boolean fitVisibilityWhenShow = false;

	/**
	 * The four constructors differ only in where the ad id comes from and whether a listener is
	 * passed; with showWhenLoaded true, each successful load, including those started by
	 * autoReload, tries to show the ad at once.
	 */
	public InterstitialNew(final Activity activity, final boolean showWhenLoaded){
		MyLog.debug("==================== InterstitialNew - Constructor - showWhenLoaded=" + showWhenLoaded + " - AUTO adId=" + AdsIdByActivity.getInterstitialId(activity));
		mActivity = activity;
		createInterstitial(showWhenLoaded, AdsIdByActivity.getInterstitialId(mActivity), null);
	}

	public InterstitialNew(final Activity activity, final boolean showWhenLoaded, String adId){
		MyLog.debug("==================== InterstitialNew - Constructor - showWhenLoaded=" + showWhenLoaded + " - adId=" + adId);
		mActivity = activity;
		createInterstitial(showWhenLoaded, adId, null);
	}

	public InterstitialNew(final Activity activity, final boolean showWhenLoaded, String adId, final ListenerAd listener){
		MyLog.debug("==================== InterstitialNew - Constructor - showWhenLoaded=" + showWhenLoaded + " - AUTO AD ID - Listener");
		mActivity = activity;
		createInterstitial(showWhenLoaded, adId,  listener);
	}

	public InterstitialNew(final Activity activity, final boolean showWhenLoaded,  final ListenerAd listener){
		mActivity = activity;
		createInterstitial(showWhenLoaded, AdsIdByActivity.getInterstitialId(mActivity), listener);
		MyLog.debug("==================== InterstitialNew - Constructor - showWhenLoaded=" + showWhenLoaded + " - AUTO adId=" + AdsIdByActivity.getInterstitialId(activity) + " - Listener");
	}

	/**
	 * Read inside onAdClosed at callback time, so setAutoReload still works after construction;
	 * when true, each close starts a new load on the same ad object.
	 */
	public boolean autoReload = false;

	public void setAutoReload(boolean autoReload) {
		this.autoReload = autoReload;
	}

	/**
	 * Creates the interstitial on the UI thread and starts loading it.
	 * When an ad type is configured and BaseId has an ad id for it, that id replaces the given one.
	 */
	private void createInterstitial(final boolean showWhenLoaded, final String adId,  final ListenerAd listener){
		MyLog.debug("==================== InterstitialNew createInterstitial");
		
		if(mActivity != null){
			
			mActivity.runOnUiThread(new Runnable(){

				@Override
				public void run() {

					// Built before the ad, so showInterstitialDelayed can post to it; new
					// Handler() binds to the looper of the thread that runs it.
					createHandler();

					try{


						interstitialAd = new InterstitialAd(mActivity);

						// Example: adType 0 keeps adId; adType 3 uses BaseId's id for this package
						// and 3, falling back to adId when BaseId returns null.
						int adType = AdsToolsValues.getInstance(mActivity).getAdTypeId();
						// A non-zero ad type takes precedence over the given ad id, unless BaseId
						// has no id for it.
						if( adType != 0){
							String adIdNew = BaseId.getInterstitialId(mActivity.getPackageName(), adType);
							MyLog.error("=== adType: " + adType + " -old adId="+adId + " new adId=" + adIdNew);
							interstitialAd.setAdUnitId(adIdNew != null ? adIdNew : adId);
						}else{
							interstitialAd.setAdUnitId(adId);
							MyLog.error("== adType:" + adType + "- createAdView with normal ad id (XML) adId="+adId);
						}



						interstitialAd.setAdListener(new AdListener(){

							// Hides the navigation bar only if fitVisibilityWhenShow is true at
							// the moment the ad opens.
							public void onAdOpened(){
								if(fitVisibilityWhenShow) {
									MyLog.debug("============== InterstitialNew.java - onAdOpened setVisibilityActivity ");
									ThemesNew.hideNavigationBar(mActivity);
								}
							}

							/** Called when an ad is loaded. */
							@Override
							public void onAdLoaded() {
								// The ad is shown before the listener hears onLoaded, and the show
								// still passes the AdsTimer check, so a load can finish without
								// any display.
								if(showWhenLoaded){
									showInterstitial();
								}
								if(listener != null){
									listener.onLoaded();
								}
							}

							// Leaving the app after the ad is reported to the listener as a click.
							@Override
							public void onAdLeftApplication() {
								if(listener != null){
									listener.onClicked();
								}
							}

							@Override
							public void onAdClosed() {
								// The reload starts before the timer and listener updates;
								// setLastAdsDisplayedTime also runs here, not only at show, so the
								// stored time ends up as the close time.
								if(autoReload){
									loadNewInterstitial();
								}
								AdsTimer.getInstance(mActivity).setLastAdsDisplayedTime();
								if(listener != null){
									listener.onClosed();
								}
							}

							@Override
							public void onAdFailedToLoad(int errorCode) {

								// Codes 0 to 3 are only named in the log; every code, unknown ones
								// included, then goes on to recreateIfError.
								switch (errorCode) {
								case 0:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_INTERNAL_ERROR");
									break;
								case 1:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_INVALID_REQUEST");
									break;
								case 2:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_NETWORK_ERROR");
									break;
								case 3:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode + "=ERROR_CODE_NO_FILL");
									break;
								default:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + errorCode + " - DEFAULT");
									break;
								}
								recreateIfError(showWhenLoaded, adId, listener);

							}
						});





						// The request is empty, and the outcome arrives later in onAdLoaded or
						// onAdFailedToLoad.
						interstitialAd.loadAd(new AdRequest.Builder().build());

					}catch(Exception e){
						// An exception while building or loading uses up the same single retry as
						// a failed load.
						recreateIfError(showWhenLoaded, adId, listener);
						MyLog.error("======== InterstitialNew runOnUiThread error : " + e.toString());
					}
				}});
		}
	}
	
	/**
	 * Try to recreate one time this interstitial it was a problem
	 */
	private void recreateIfError(final boolean showWhenLoaded, final String adId,  final ListenerAd listener){
		// Example: the first failure makes errorCount 1 and rebuilds the ad; a second failure
		// makes it 2 and nothing happens, so each instance rebuilds at most once.
		errorCount++;
		if(errorCount == 1){
			MyLog.debug("=========== InterstitialNew - recreateIfError, errorCount=" + errorCount);
			// The rebuild makes a new InterstitialAd with BaseId's id for type 1, the same
			// showWhenLoaded and the same listener; a non-zero ad type from AdsToolsValues still
			// overrides this id inside createInterstitial.
			createInterstitial(showWhenLoaded, BaseId.getInterstitialId(mActivity.getPackageName(), 1), listener);
		}
	}
	

	/**
	 * Display the interstitial ads
	 */      
	public void showInterstitial(){

		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

			@Override
			public void runOnUIThread() {

				try{

					// The checks run in order: the ad object exists, AdsTimer allows a display,
					// the ad is loaded; only then is the ad shown and the display time recorded.
					if (interstitialAd != null){
						if (!AdsTimer.getInstance(mActivity).canShowAds()) {
							MyLog.info("=================== InterstitialNew showInterstitial() - AdsTimer.canShowAds() = false");
							return;
						}else{
							MyLog.info("=================== InterstitialNew showInterstitial() - AdsTimer.canShowAds() = true");
							if(isLoaded()){

								interstitialAd.show();
								AdsTimer.getInstance(mActivity).setLastAdsDisplayedTime();
								MyLog.info("=================== InterstitialNew showInterstitial() interstitialAd.show() called");
							}else{
								MyLog.info("=================== InterstitialNew showInterstitial() interstitialAd.show() not called");

							}
							
						}
					}
				}catch(Exception e){
					// Exceptions are logged and swallowed, so callers get no signal that nothing
					// was shown.
					MyLog.error("================== InterstitialNew - showInterstitial error : " + e.toString());
				}
			}
		});

	}


	/**
	 * Posted by showInterstitialDelayed; it moves to the UI thread before calling
	 * showInterstitial, so the timer and loaded checks apply when it runs, not when it was posted.
	 */
	private Runnable displayInterstitial = new Runnable() {

		@Override
		public void run() {
			if(mActivity != null){
				mActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						showInterstitial();
					}});
			}
		}
	};

	/**
	 * Display the interstitial voiding lag
	 */
	public void showInterstitialDelayed(final int milliseconds){
		// Nothing is scheduled while the ad object is still null, for example when its creation
		// has been posted but has not run yet; each call posts its own delayed show.
		MyLog.debug("=================== InterstitialNew displayInterstitialTimer() milliseconds : " + milliseconds);
		if (interstitialAd != null){
			if(interstitialHandler != null){
				MyLog.debug("=================== InterstitialNew displayInterstitialTimer() postDelayed : " + milliseconds);
				interstitialHandler.postDelayed(displayInterstitial, milliseconds);
			}else{
				MyLog.debug("=================== InterstitialNew displayInterstitialTimer() postDelayed no handler.");
				showInterstitial();
			}
		}	
	}

	/**===== TIMER : QUICK HANDLER === **/

	private void createHandler(){
		MyLog.debug("=================== InterstitialNew createHandler() runOnUiThread");

		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

			@Override
			public void runOnUIThread() {
				try{
					interstitialHandler = new Handler();
				}catch(Exception e){
					MyLog.error("InterstitialNew interstitialHandler error : " + e.toString());
				}
			}});
	}

	/**
	 * Does an AdInterstitial is loaded
	 *
	 * @return If Ad is loaded
	 */
	public boolean isLoaded(){
		// The ad is queried twice, once for the log and once for the result.
		MyLog.info("=================== InterstitialNew isLoaded() : " + interstitialAd.isLoaded());
		return interstitialAd.isLoaded();
	}

	/**
	 * Load an new Interstitial Ad
	 *
	 */
	public void loadNewInterstitial(){
		MyLog.debug("=================== InterstitialNew loadNewInterstitial() runOnUiThread");
		
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

			@Override
			public void runOnUIThread() {
				MyLog.debug("=================== InterstitialNew loadNewInterstitial()");
				// A failure of this reload also goes to recreateIfError, which rebuilds only if no
				// earlier failure was counted.
				if (interstitialAd != null){
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
			}});

	}

}
