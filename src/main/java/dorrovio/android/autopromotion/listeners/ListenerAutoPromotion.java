package dorrovio.android.autopromotion.listeners;

import java.util.ArrayList;

import dorrovio.android.autopromotion.AutoPromotionAppInfos;
import dorrovio.android.autopromotion.type.AutoPromotionAdsError;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;

/**
 * Results of an auto-promotion request: the apps found, an error, or a click on the ad shown.
 */
public interface ListenerAutoPromotion {

	/**
	 * The apps found for the request.
	 */
	void onSuccess(ArrayList<AutoPromotionAppInfos> pAutoPromotionAppInfosList);

	/**
	 * format names the kind of ad that failed, and error says why.
	 */
	void onError(AutoPromotionAdsFormat format, String message, AutoPromotionAdsError error);

	void onClick(AutoPromotionAdsFormat format);

	/**
	 * Result of loading one app's ad in a format.
	 */
	public static interface Load {

		/**
		 * The app, and the format its ad was loaded in.
		 */
		void onLoaded(AutoPromotionAppInfos autoPromotionAppInfos, AutoPromotionAdsFormat format);

		void onError(String message, AutoPromotionAdsError error);
	}
}
