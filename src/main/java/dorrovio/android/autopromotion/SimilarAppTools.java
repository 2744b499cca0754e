package dorrovio.android.autopromotion;

import android.content.Context;

import dorrovio.android.autopromotion.listeners.ListenerAutoPromotion;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;

/**
 * Same logic as AutoPromotionTools behind a separate singleton, in similar-app mode: the helpers
 * pass true for it, and preferences, limits and the request follow mIsSimilarAppMode, set here.
 */
public class SimilarAppTools extends AutoPromotionTools{

	private static SimilarAppTools INSTANCE;

	/** Singleton */
	public static SimilarAppTools getInstance(Context pContext)
	{
		if(INSTANCE==null)
		{
			synchronized (SimilarAppTools.class)
			{
				if(INSTANCE==null)
				{
					INSTANCE=new SimilarAppTools(pContext);
				}
			}
		}
		return INSTANCE;
	}

	protected SimilarAppTools(Context pContext){
		super(pContext);
		mIsSimilarAppMode=true;
	}

	/**@brief Picks the first similar app that can be displayed and loads the requested formats<br>
	 * Each loaded format is given to the listener in onLoaded<br>
	 * Without pDisplayWhenLoaded, display it then with showAutoPromotionActivity*/
	public void getSimilarApp(ListenerAutoPromotion.Load pListener, boolean pDisplayWhenLoaded, final AutoPromotionAdsFormat ...pAutoPromotionAdsFormatArgs){
		getAutoPromotionOrSimilarApp(true, pListener, pDisplayWhenLoaded, pAutoPromotionAdsFormatArgs);
	}

	/**@brief Return as soon as we load objects*/
	public void getSimilarApps(ListenerAutoPromotion pListener)
	{
		getAutoPromotionOrSimilarApps(true, pListener);
	}

}
