package dorrovio.android.autopromotion.type;

/**
 * The formats an auto-promotion ad is shown in.
 */
public enum AutoPromotionAdsFormat {
	/**
	 * Passed with errors and clicks to say which kind of ad they concern.
	 */
	WEBPAGE,
	IMAGE_FULLSCREEN,
	BANNER,
	ICON
}
