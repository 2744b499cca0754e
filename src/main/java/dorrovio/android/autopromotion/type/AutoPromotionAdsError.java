package dorrovio.android.autopromotion.type;

/**
 * Why no auto-promotion ad could be shown.
 */
public enum AutoPromotionAdsError {
	/**
	 * Apps exist, but each was already shown or closed too many times to be shown again.
	 */
	APPS_FOUND_BUT_ALREADY_DISPLAYED_OR_CLOSED_TOO_MANY_TIMES,
	SERVICE_NOT_ACTIVATED,
	NETWORK_ERROR,
	NO_APP_FOUND
}
