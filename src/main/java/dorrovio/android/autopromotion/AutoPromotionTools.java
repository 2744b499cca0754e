/*
 * Chooses one promoted app from a server-supplied list, loads the media formats a caller asks for,
 * and starts a promotion activity for it, while capping how often each app is shown or closed.
 * getAutoPromotionOrSimilarApps fetches the list, checkWhichSimilarAppCanBeDisplayed picks the
 * first eligible entry, and getAutoPromotionOrSimilarApp then loads each requested format
 * asynchronously into that same shared entry. Per-app counters and flags live in one encrypted
 * preferences file, keyed by package name plus a suffix. Closed counts are cleared globally once a
 * fixed interval has passed since the stored reset time. Shown counts and displayed flags are
 * cleared when a picking pass finds no app.
 */
package dorrovio.android.autopromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Map;

import dorrovio.android.autopromotion.listeners.ListenerAutoPromotion;
import dorrovio.android.autopromotion.type.AutoPromotionAdsError;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckAutoPromotion;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.CheckAutoPromotion;
import dorrovio.android.net.UpdateTimes;
import dorrovio.android.utils.listeners.ListenerWebViewTools;
import dorrovio.android.views.ImageTools;
import dorrovio.android.views.WebViewTools;
import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;

public class AutoPromotionTools {

	/**
	 * Per-app keys are mAssociatedPackage followed by one of these suffixes: SHOWN and CLOSED hold
	 * int counters, and DISPLAYED holds a boolean flag.
	 */
	protected static final String SHOWN = "_shown_";
	protected static final String CLOSED = "_closed_";
	/**
	 * Unlike the per-app suffixes, this is used as a complete key: it holds the millisecond time
	 * of the last global closed-count reset.
	 */
	protected static final String CLOSED_COUNT_DATE = "_closedCountDate_";

	protected static final String DISPLAYED = "_displayed_";

	/**
	 * Holds one instance per JVM; only the Context from the first getInstance call is kept, and
	 * later contexts are ignored.
	 */
	private static AutoPromotionTools INSTANCE;

	protected Context mContext;

	protected SecurePreferences mPreferences;

	/**
	 * Chooses the preferences file, the limits read from AdsToolsValues, and the mode passed to
	 * CheckAutoPromotion; it stays false unless a subclass sets it.
	 */
	protected boolean mIsSimilarAppMode=false;

	/**
	 * Holds the result of the last picking pass, which may be null when no app qualified.
	 */
	protected AutoPromotionAppInfos mAutoPromotionObjectToDisplay;

	/**
	 * Replaced by each successful list fetch, before the caller's listener runs.
	 */
	ArrayList<AutoPromotionAppInfos> mAutoPromotionAppInfosArrayList;

	public static final String PREFS_SIMILAR_APPS = "PREFS_SIMILAR_APPS";
	public static final String PREFS_AUTO_PROMOTION = "PREFS_AUTO_PROMOTION";

	public static int PRIORITY_MAX = 20;// loop steps before the shown/displayed counters are reset

	public static final boolean breakAfterEachLoop = false;

	protected AutoPromotionTools(Context pContext)
	{
		mContext = pContext;
	}

	public static AutoPromotionTools getInstance(Context pContext)
	{
		if(INSTANCE==null)
		{
			synchronized (AutoPromotionTools.class)
			{
				if(INSTANCE==null)
				{
					INSTANCE=new AutoPromotionTools(pContext);
				}
			}
		}
		return INSTANCE;
	}


	/**
	 * Created lazily on first use, so the file is picked from mIsSimilarAppMode as it is at that
	 * moment; changing the mode afterwards does not switch files.
	 */
	public SecurePreferences getPrefs()
	{
		if(mPreferences==null)
		{
			if(mIsSimilarAppMode)
			{
				MyLog.debug(PREFS_SIMILAR_APPS);
				mPreferences = new SecurePreferences(mContext, PREFS_SIMILAR_APPS, Encrypt.getDefaultBasicKey(mContext), true);
			}
			else
			{
				MyLog.debug(PREFS_AUTO_PROMOTION);
				mPreferences = new SecurePreferences(mContext, PREFS_AUTO_PROMOTION, Encrypt.getDefaultBasicKey(mContext), true);
			}
		}
		return mPreferences;
	}

	/**
	 * Read fresh from AdsToolsValues on each call; a value of 0 disables the corresponding check
	 * in both the picker and showAutoPromotionActivity.
	 */
	public int getMaxDisplays() {
		if(mIsSimilarAppMode)
		{
			return AdsToolsValues.getInstance(mContext).getMaxDisplaysSimilarApp();
		}
		else
		{
			return AdsToolsValues.getInstance(mContext).getMaxClosedAutoPromotion();
		}

	}

	public int getMaxClosed() {
		if(mIsSimilarAppMode)
		{
			return AdsToolsValues.getInstance(mContext).getMaxClosedSimilarApp();
		}
		else
		{
			return AdsToolsValues.getInstance(mContext).getMaxClosedAutoPromotion();
		}
	}

	// =========================================================================================================
	// =========================================================================================================
	// LOAD PERSONALIZED APP TO DISPLAY AUTOMATICALLY
	// =========================================================================================================
	// =========================================================================================================


	/**@brief Picks the first app that can be displayed and loads the requested formats<br>
	 * Each loaded format is given to the listener in onLoaded<br>
	 * Without pDisplayWhenLoaded, display it then with showAutoPromotionActivity*/
	public void getAutoPromotionApp(ListenerAutoPromotion.Load pListener, boolean pDisplayWhenLoaded, final AutoPromotionAdsFormat ...pAutoPromotionAdsFormatArgs){
		getAutoPromotionOrSimilarApp(false, pListener, pDisplayWhenLoaded, pAutoPromotionAdsFormatArgs);
	}

	/**
	 * Fetches the list, picks one app, then starts one asynchronous load per requested format; the
	 * loads can finish in any order, and each success fills its field on the same picked object.
	 */
	public void getAutoPromotionOrSimilarApp(boolean pSimilarAppMode, final ListenerAutoPromotion.Load pListener, final boolean pDisplayWhenLoaded, final AutoPromotionAdsFormat ...pAutoPromotionAdsFormatArgs){

		getAutoPromotionOrSimilarApps(pSimilarAppMode, new ListenerAutoPromotion() {

			@Override
			public void onSuccess(ArrayList<AutoPromotionAppInfos> pAutoPromotionAppInfosList)
			{
				// Picking can have side effects: it may reset closed counts, shown counts and
				// displayed flags in preferences.
				final AutoPromotionAppInfos autoPromotionAppInfos=checkWhichSimilarAppCanBeDisplayed(pAutoPromotionAppInfosList);
				if(autoPromotionAppInfos==null)
				{
					if(pListener!=null)
					{
						pListener.onError("adFormat="+pAutoPromotionAdsFormatArgs+" - apps reached closed/shown limit, no other app found", AutoPromotionAdsError.APPS_FOUND_BUT_ALREADY_DISPLAYED_OR_CLOSED_TOO_MANY_TIMES);
					}
					return;
				}

				// Duplicate formats in the arguments trigger duplicate loads and duplicate
				// onLoaded calls.
				for(AutoPromotionAdsFormat arg : pAutoPromotionAdsFormatArgs)
				{
					switch (arg) {

					case WEBPAGE:

						final ListenerWebViewTools webViewListener = new ListenerWebViewTools() {

							@Override
							public void onLoaded(final WebView pWebView, String pUrlwebPage, final String pWebpageHTML) {
								MyLog.error("webview loaded webView=" + pWebView);
								autoPromotionAppInfos.mWebview = pWebView;
								autoPromotionAppInfos.mWebviewHTML = pWebpageHTML;

								if(pListener!=null)
								{
									pListener.onLoaded(autoPromotionAppInfos, AutoPromotionAdsFormat.WEBPAGE);
								}

								// Only WEBPAGE and IMAGE_FULLSCREEN can start the activity; if
								// both are requested with pDisplayWhenLoaded, each completed load
								// calls showAutoPromotionActivity.
								if(pDisplayWhenLoaded)
								{
									showAutoPromotionActivity(autoPromotionAppInfos, AutoPromotionAdsFormat.WEBPAGE);
								}
							}

							// Load failures are only logged, so the Load listener receives no
							// callback for a format that failed.
							@Override
							public void onError(String pMessage) {
								MyLog.error("webview error errorMessage=" + pMessage);
							}
						};

						WebViewTools.loadWebView(mContext, autoPromotionAppInfos.mUrlWebPage, webViewListener);
						break;

					case IMAGE_FULLSCREEN:

						ListenerLoadBitmapFromWeb bitmapListener = new ListenerLoadBitmapFromWeb() {

							@Override
							public void onBitmapLoaded(Bitmap pBitmap) {
								MyLog.error("imagefullscreen loaded");
								autoPromotionAppInfos.mImageFullscreen=pBitmap;

								if(pListener!=null)
								{
									pListener.onLoaded(autoPromotionAppInfos, AutoPromotionAdsFormat.IMAGE_FULLSCREEN);
								}

								if(pDisplayWhenLoaded)
								{
									showAutoPromotionActivity(autoPromotionAppInfos, AutoPromotionAdsFormat.IMAGE_FULLSCREEN);
								}
							}

							@Override
							public void onError(String pMessage) {
								MyLog.error("imagefullscreen errorMessage=" + pMessage);
							}
						};

						ImageTools.getBitmapFromUrl(autoPromotionAppInfos.mUrlImageFullscreen, bitmapListener);
						break;

					// BANNER and ICON only store the bitmap and notify the listener; they never
					// start the activity.
					case BANNER:

						ImageTools.getBitmapFromUrl(autoPromotionAppInfos.mUrlImageBanner, new ListenerLoadBitmapFromWeb() {

							@Override
							public void onError(String pMessage) {
								MyLog.error("errorMessage=" + pMessage);
							}

							@Override
							public void onBitmapLoaded(Bitmap pBitmap) {
								autoPromotionAppInfos.mImageBanner=pBitmap;
								if(pListener!=null)
								{
									pListener.onLoaded(autoPromotionAppInfos, AutoPromotionAdsFormat.BANNER);
								}
							}
						});

						break;

					case ICON:
						ImageTools.getBitmapFromUrl(autoPromotionAppInfos.mUrlIcon, new ListenerLoadBitmapFromWeb() {

							@Override
							public void onError(String pMessage) {
								MyLog.error("errorMessage=" + pMessage);
							}

							@Override
							public void onBitmapLoaded(Bitmap pBitmap) {
								autoPromotionAppInfos.mImageIcon=pBitmap;
								if(pListener!=null)
								{
									pListener.onLoaded(autoPromotionAppInfos, AutoPromotionAdsFormat.ICON);
								}
							}
						});

						break;

					default:
						break;
					}
				}
			}

			// Fetch failures, including an inactive service or an empty list, are flattened into a
			// single message that keeps the original error type.
			@Override
			public void onError(AutoPromotionAdsFormat pAutoPromotionAdsFormat, String pMessage, AutoPromotionAdsError pAutoPromotionAdsError)
			{
				if(pListener!=null)
				{
					pListener.onError("adFormat="+pAutoPromotionAdsFormat+", errorMessage="+pMessage+", adError="+pAutoPromotionAdsError, pAutoPromotionAdsError);
				}
			}

			@Override
			public void onClick(AutoPromotionAdsFormat pAutoPromotionAdsFormat){}

		});
	}

	/**@brief Return as soon as we load objects*/
	public void getAutoPromotionApps(ListenerAutoPromotion pListener)
	{
		getAutoPromotionOrSimilarApps(false, pListener);
	}

	/**@brief Return as soon as we load objects*/
	public void getAutoPromotionOrSimilarApps(boolean pSimilarAppMode, final ListenerAutoPromotion pListener)
	{
		if(pSimilarAppMode)
		{
			// similar app service needs to be activated
			if(!AdsToolsValues.getInstance(mContext).isSimilarAppActive())
			{
				if(pListener!=null)
				{
					pListener.onError(null, "isSimilarAppActive=false", AutoPromotionAdsError.SERVICE_NOT_ACTIVATED);
				}
				return;
			}
		}
		else
		{
			// auto promotion service needs to be activated
			if(!AdsToolsValues.getInstance(mContext).isAutoPromotionActive())
			{
				if(pListener!=null)
				{
					pListener.onError(null, "isAutoPromotionActive=false", AutoPromotionAdsError.SERVICE_NOT_ACTIVATED);
				}
				return;
			}
		}

		// The request is built with the instance flag mIsSimilarAppMode; pSimilarAppMode only
		// decides which active switch was checked above.
		CheckAutoPromotion checkAutoPromotion=new CheckAutoPromotion(mContext,mIsSimilarAppMode);

		ListenerCheckAutoPromotion listenerCheckAutoPromotion=new ListenerCheckAutoPromotion() {

			@Override
			public void onSucces(ArrayList<AutoPromotionAppInfos> pAutoPromotionAppInfosList)
			{
				mAutoPromotionAppInfosArrayList = pAutoPromotionAppInfosList;

				if(pListener!=null)
				{
					pListener.onSuccess(pAutoPromotionAppInfosList);
				}
			}

			@Override
			public void onError(String pMessage)
			{
				if(pListener!=null)
				{
					// Network and no-app failures pass a null format, because no format has been
					// chosen at this stage.
					pListener.onError(null, pMessage, AutoPromotionAdsError.NETWORK_ERROR);
				}
				MyLog.error("===== PROMO onError:"+pMessage);

			}

			@Override
			public void noAppFound(String pMessage)
			{
				if(pListener!=null)
				{
					pListener.onError(null, "No app found.", AutoPromotionAdsError.NO_APP_FOUND);
				}
				MyLog.error("===== PROMO NO APP FOUND");

			}

		};
		checkAutoPromotion.getAutoPromotionAppsList(listenerCheckAutoPromotion);
	}


	/**
	 * Checks the same closed and shown limits again before starting the activity, because the app
	 * may have been picked earlier and counters may have changed since. A max of 0 means no limit,
	 * as in the picker.
	 */
	public void showAutoPromotionActivity(AutoPromotionAppInfos autoPromotionAppInfos, AutoPromotionAdsFormat pAutoPromotionAdsFormat)
	{
		if(autoPromotionAppInfos==null)
		{
			MyLog.warning("autoPromotionAppInfos is null, you probably reached the display/close limit or no app found");
			return;
		}
		MyLog.warning("closed / maxClosed = "+getSimilarAppClosedCount(autoPromotionAppInfos)+ " / " +getMaxClosed());

		MyLog.warning("shown / maxDisplays = "+getSimilarAppShownCount(autoPromotionAppInfos)+ " / " +getMaxDisplays());

		// Example: with maxClosed 3 and a stored closed count of 3, the method returns here
		// without starting anything; with maxClosed 0 the check is skipped.
		if(getMaxClosed()!=0 && getSimilarAppClosedCount(autoPromotionAppInfos) >= getMaxClosed())
		{
			return;
			// No more popup can be displayed in time period
		}

		if(getMaxDisplays()!=0 && getSimilarAppShownCount(autoPromotionAppInfos) >= getMaxDisplays())
		{
			return;
			// No more popup can be displayed in time period
		}

		MyLog.warning("can start acivitity!");
		// This static field is assigned before startActivity, so the activity class holds this
		// tools instance (or the subclass instance) when it starts.
		AutoPromotionAndSimilarAppActivity.mAutoPromotionTools = this;
		AutoPromotionAndSimilarAppActivity.getInstance(mContext).startActivity(autoPromotionAppInfos, pAutoPromotionAdsFormat);

	}



	/**
	 * Scans the list by index for the first eligible app; if a whole pass finds none, it resets
	 * shown counts and displayed flags for this list and scans once more. It returns null after
	 * two failed passes, and first clears closed counts if the reset interval has elapsed.
	 */
	public AutoPromotionAppInfos checkWhichSimilarAppCanBeDisplayed(ArrayList<AutoPromotionAppInfos> pAutoPromotionAppInfosList)
	{
		AutoPromotionAppInfos autoPromotionObjectToDisplay=null;

		int priorityIncrement=0;
		// A null list means every preference key containing CLOSED is zeroed, not just the keys
		// for this list, and the reset time is then stored.
		if(canResetClosedCount())
		{
			resetSimilarAppClosedCount(null);
		}

		int maxDisplays=getMaxDisplays();
		int maxClosed=getMaxClosed();

		MyLog.debug("maxClosed="+maxClosed+" - maxDisplaysForDisplayOnlyApp="+maxDisplays);

		int i=0;
		while(true)
		{
			// The index runs from 0 to PRIORITY_MAX whatever the list size, and indices past the
			// end are skipped. Only the first PRIORITY_MAX+1 entries can ever be picked.
			if(i<pAutoPromotionAppInfosList.size())
			{
				AutoPromotionAppInfos autoPromotionObjectTest=pAutoPromotionAppInfosList.get(i);
				MyLog.debug("loop i="+i+" - mAssociatedPackage="+autoPromotionObjectTest.mAssociatedPackage+" - mDisplayOnly="+autoPromotionObjectTest.mDisplayOnly+"  maxDisplaysForDisplayOnlyApp="+maxDisplays+" maxClosed="+maxClosed);
				// A maxClosed or maxDisplays of 0 means no limit. An app closed maxClosed times is
				// no longer eligible. Display-only apps are limited by their shown count. Other apps
				// are shown only if their displayed flag is not set.
				if((maxClosed==0 || getSimilarAppClosedCount(autoPromotionObjectTest)< maxClosed)
						&& (((autoPromotionObjectTest.mDisplayOnly)? (maxDisplays==0 || getSimilarAppShownCount(autoPromotionObjectTest)<maxDisplays) // display only => shown count below max displays
								: !isSimilarAppAlreadyDisplayed(autoPromotionObjectTest)))) // otherwise => app not displayed yet
				{
					// can be displayed
					autoPromotionObjectToDisplay = autoPromotionObjectTest;
					break;
				}
			}
			i++;
			// Example: with PRIORITY_MAX 20 and 3 apps, indices 0–2 are tested, 3–20 do nothing,
			// and at i=21 the pass ends and falls through to the reset below.
			if(i<=PRIORITY_MAX)
			{
				continue;
			}
			// no app found in this pass: reset shown/displayed state, then retry once
			resetSimilarAppShownCount(pAutoPromotionAppInfosList);
			resetGivenSimilarAppsListDisplayed(pAutoPromotionAppInfosList);
			// priorityIncrement marks that the second pass has run, which limits the loop to two
			// passes and guarantees it ends.
			if(priorityIncrement!=0)
			{
				break;
			}
			priorityIncrement=1;
			i=0;
		}

		mAutoPromotionObjectToDisplay=autoPromotionObjectToDisplay;

		MyLog.debug("AFTER WHILE LOOP - checkWhichSimilarAppCanBeDisplayed autoPromotionObjectToDisplay="+autoPromotionObjectToDisplay);


		return mAutoPromotionObjectToDisplay;

	}

	// ======== SETTERS / GETTERS / HELPERS ========

	public void resetAllSimilarAppsDisplayed(Context context)
	{
		// The context argument is not read; passing null resets every key that contains DISPLAYED.
		resetGivenSimilarAppsListDisplayed(null);
	}

	public void resetGivenSimilarAppsListDisplayed(ArrayList<AutoPromotionAppInfos> pAutoPromotionAppInfosList)
	{
		MyLog.debug("===== resetSimilarAppDisplayed - " + MyTime.getFormatedTime("HH:mm:ss"));
		// An empty list is handled like null and resets the flag for all apps stored in the file.
		if(pAutoPromotionAppInfosList!=null && pAutoPromotionAppInfosList.size()>0)
		{
			for (AutoPromotionAppInfos autoPromotionAppInfos : pAutoPromotionAppInfosList)
			{
				setSimilarAppDisplayed(autoPromotionAppInfos, false);
			}
		}
		else
		{
			resetSimilarAppsPreferencesContains(DISPLAYED);
		}
	}

	/**
	 * Static and independent of the singleton: builds a fresh AutoPromotionAppInfos and fills it
	 * from its own stored last state.
	 */
	public static AutoPromotionAppInfos getLastSimilarAppLoaded(Context pContext) {
		AutoPromotionAppInfos autoPromotionObject=new AutoPromotionAppInfos(pContext);
		autoPromotionObject.loadLastAutoPromotionAppInfos();
		MyLog.debug("getLastSimilarAppLoaded mAssociatedPackage="+autoPromotionObject.mAssociatedPackage);
		return autoPromotionObject;
	}

	public void setSimilarAppDisplayed(AutoPromotionAppInfos pAutoPromotionAppInfos, boolean pValue)
	{
		if(pAutoPromotionAppInfos==null)
		{
			return;
		}
		MyLog.debug("setSimilarAppDisplayed mAssociatedPackage="+pAutoPromotionAppInfos.mAssociatedPackage+" displayed="+pValue);

		getPrefs().putBoolean(pAutoPromotionAppInfos.mAssociatedPackage + DISPLAYED, pValue);
	}


	/**
	 * A null app counts as already displayed, so the picker never selects it.
	 */
	public boolean isSimilarAppAlreadyDisplayed(AutoPromotionAppInfos pAutoPromotionAppInfos)
	{
		if(pAutoPromotionAppInfos==null)
		{
			return true;
		}
		MyLog.debug("mAssociatedPackage="+pAutoPromotionAppInfos.mAssociatedPackage+" alreadyDisplayed?"+getPrefs().getBoolean(pAutoPromotionAppInfos.mAssociatedPackage + DISPLAYED, false));

		return getPrefs().getBoolean(pAutoPromotionAppInfos.mAssociatedPackage + DISPLAYED, false);
	}

	public void setIncrementSimilarAppShownCount(AutoPromotionAppInfos pAutoPromotionAppInfos)
	{
		if(pAutoPromotionAppInfos==null)
		{
			return;
		}
		// Read-modify-write with no locking, so increments from different threads can overwrite
		// each other.
		int count=getSimilarAppShownCount(pAutoPromotionAppInfos)+1;
		MyLog.debug("package="+pAutoPromotionAppInfos.mAssociatedPackage+" - set shown count="+count);

		getPrefs().putInt(pAutoPromotionAppInfos.mAssociatedPackage + SHOWN, count);

	}

	public int getSimilarAppShownCount(AutoPromotionAppInfos pAutoPromotionAppInfos)
	{
		MyLog.debug("getSimilarAppShownCount autoPromotionObject="+pAutoPromotionAppInfos);
		// A null app reads as 0 shown, so the show limit never blocks it.
		if(pAutoPromotionAppInfos==null)
		{
			return 0;
		}
		MyLog.debug("package="+pAutoPromotionAppInfos.mAssociatedPackage+" - get shown count="+getPrefs().getInt(pAutoPromotionAppInfos.mAssociatedPackage + SHOWN, 0));
		return getPrefs().getInt(pAutoPromotionAppInfos.mAssociatedPackage + SHOWN, 0);
	}

	public void resetAllSimilarAppsShownCount()
	{
		resetSimilarAppShownCount(null);
	}

	public void resetSimilarAppShownCount(ArrayList<AutoPromotionAppInfos> pAutoPromotionAppInfosList)
	{
		MyLog.debug("");
		if(pAutoPromotionAppInfosList!=null && pAutoPromotionAppInfosList.size()>0)
		{
			for (AutoPromotionAppInfos autoPromotionAppInfos : pAutoPromotionAppInfosList)
			{
				getPrefs().putInt(autoPromotionAppInfos.mAssociatedPackage + SHOWN, 0);
			}
		}
		else
		{
			resetSimilarAppsPreferencesContains(SHOWN);
		}
	}

	public void setIncrementSimilarAppClosedCount(AutoPromotionAppInfos pAutoPromotionAppInfos)
	{
		if(pAutoPromotionAppInfos==null)
		{
			return;
		}
		int count=getSimilarAppClosedCount(pAutoPromotionAppInfos)+1;
		MyLog.debug("package="+pAutoPromotionAppInfos.mAssociatedPackage+" - set closed count="+count);
		getPrefs().putInt(pAutoPromotionAppInfos.mAssociatedPackage + CLOSED,count);
		getSimilarAppClosedCount(pAutoPromotionAppInfos);
	}


	/**
	 * Dereferences the argument directly; callers must pass a non-null app.
	 */
	public int getSimilarAppClosedCount(AutoPromotionAppInfos pAutoPromotionAppInfos)
	{
		MyLog.debug("mAssociatedPackage="+pAutoPromotionAppInfos.mAssociatedPackage);
		MyLog.debug("mAssociatedPackage="+pAutoPromotionAppInfos.mAssociatedPackage+" - get closed count="+getPrefs().getInt(pAutoPromotionAppInfos.mAssociatedPackage + CLOSED, 0));
		return getPrefs().getInt(pAutoPromotionAppInfos.mAssociatedPackage + CLOSED, 0);
	}

	public void resetSimilarAppClosedCount(ArrayList<AutoPromotionAppInfos> pAutoPromotionAppInfosList)
	{
		MyLog.debug("");
		if(pAutoPromotionAppInfosList!=null && pAutoPromotionAppInfosList.size()>0)
		{
			for (AutoPromotionAppInfos autoPromotionAppInfos : pAutoPromotionAppInfosList)
			{
				MyLog.debug("resetSimilarAppClosedCount package="+autoPromotionAppInfos.mAssociatedPackage);
				getPrefs().putInt(autoPromotionAppInfos.mAssociatedPackage + CLOSED, 0);
			}
		}
		else
		{
			resetSimilarAppsPreferencesContains(CLOSED);
		}

		// The reset time is stored even when only a given list was cleared, which postpones the
		// next global reset by a full interval.
		updateLastResetClosedCountDate();
	}



	public void resetAllSimilarAppsPreferences()
	{
		MyLog.debug("");
		// Also removes CLOSED_COUNT_DATE, so the next canResetClosedCount call falls back to its
		// default of 0.
		getPrefs().clear();
	}

	/**
	 * @brief Reset all Similar apps preferences containing given string.<br>
	 * @param pContainsThisString Should be a unique part of the pref we want to clear!!
	 */
	public void resetSimilarAppsPreferencesContains(String pContainsThisString)
	{
		MyLog.debug("");
		// Matching is by substring on the full key, so any key that contains the text, in any
		// position, is overwritten with int 0.
		Map<String,?> keys = getPrefs().getAll();

		for (Map.Entry<String,?> entry : keys.entrySet())
		{
			if(entry.getKey()!=null)
			{
				if(entry.getKey().contains(pContainsThisString))
				{
					getPrefs().putInt(entry.getKey(), 0);
					MyLog.debug("contains key = "+entry.getKey());
				}
			}
		}
		MyLog.debug("containsThisString="+pContainsThisString);
	}

	// =====
	// CHECK WHEN  and RESET ALL CLOSED COUNTER IF GIVEN TIME REACHED
	// =====

	public boolean canResetClosedCount()
	{
		MyLog.debug("");
		boolean canReset;
		// Example: with last reset time D and interval T, this returns true once the current time
		// reaches D+T; if no time is stored, D is 0.
		if(MyTime.getCurrentMs()-UpdateTimes.RESET_CLOSED_COUNT_SIMILARAPP_AND_AUTOPROMOTION_POPUP_TIME >= getPrefs().getLong(CLOSED_COUNT_DATE, 0))
		{
			canReset=true;
		}
		else
		{
			canReset=false;
		}
		MyLog.debug("canResetClosedCount="+canReset);
		return canReset;
	}


	public void updateLastResetClosedCountDate()
	{
		MyLog.debug("");
		// Stores the current time as the start of the next reset interval.
		getPrefs().putLong(CLOSED_COUNT_DATE, MyTime.getCurrentMs());
	}
}
