package dorrovio.android.autopromotion.listeners;

/**
 * Click on the ad shown by AutoPromotionAndSimilarAppActivity.
 */
public interface ListenerAutoPromotionActivity {
	/**
	 * Unlike ListenerAutoPromotion.onClick, it carries no format.
	 */
	void onClick();
}
