/*
 * Holds static configuration shared by the library: constant key names for JSON fields, SQL tables
 * and stored preferences, a few mutable settings with setters, and builders for store and server
 * addresses. Store links branch on STORE_SELECTED, and the app and developer links also read
 * PACKAGE_NAME, DEV_ID and DEV_LINK_HTTPS, each at call time, so the setters must run before links
 * are built. Server endpoints chain from TALTAFEN_WEBSITE through WEBSITE_APPS, each appending a
 * fixed path.
 */
package dorrovio.android.libgdx.core.app;

public class Url {

	/**
	 * This is the default package id until setPackageName replaces it; APP_MARKET_LINK_HTTPS and
	 * DEV_MARKET_LINK_HTTPS read the current value on each call.
	 */
	public static String PACKAGE_NAME = "jib.library";
	/**
	 * Fields initialise in textual order, and DEV_ID_TALTAFEN is a compile-time constant, so the
	 * value is already set here.
	 */
	public static String DEV_ID = Url.DEV_ID_TALTAFEN;

	public static final String DEV_ID_TALTAFEN = "Example Studio";

	public static final String DAY_BEFORE_NOTIFICATION = "dayBeforeNotification";

	/**
	 * When true, WEBSITE_APPS and every endpoint built on it use https; CHECK_STATUS ignores this
	 * flag.
	 */
	public static boolean USE_TALTAFEN_WEBSITE_SLL = true;
	
	public static final String RATE_TO_REMOVEADFORFREE = "2";

	/**
	 * CODE_SUCCESS shares the value "1" with CODE_ACTIVATE, so an equals check against either one
	 * matches the same reply.
	 */
	public static final String CODE_ACTIVATE = "1";
	public static final String CODE_DISABLE = "0";
	public static final String CODE_SUCCESS = "1";

	/** LINKS START**/
	public static String DEV_LINK_HTTPS = null;
	
	/** LINKS END**/
	
	public static final String KEY_UPDATE_NEEDED = "updateNeeded";
	public static final String KEY_ONLINE_VERSION_CODE = "onlineVersionCode";
	
	/**
	 * Holds the same string as KEY_RESULT_DATE_ALL_ADS_POSITIONS, so both names address one stored
	 * entry.
	 */
	public static final String KEY_RESULT_DATE_CHECK_APP_INFOS = "resultDateAllAdsPositions";

	
	public static final String LAST_CONNECTION = "lastConnection";
	
	public static final String KEY_APP_LANGUAGE = "keyAppLanguage";
	
	/** APP */

	public static final String USER_PREFERENCES = "UserPreferences";

	/**
	 * Starts as the literal "appKey", equal to SQL_APP_KEY, until setAppKey stores another value.
	 */
	public static String APP_KEY = "appKey";

	public static final String KEY_ALL_ADS_POSITIONS = "allAdsPositions";
	public static final String KEY_APP_INFOS = "appInfos";
	public static final String KEY_RESULT_DATE_ALL_ADS_POSITIONS = "resultDateAllAdsPositions";

	/**CRYPT**/
	public static String ENCRYPT_KEY_DEFAULT = "PLACEHOLDER_KEY_";
	public static String ENCRYPT_IV_DEFAULT  = "PLACEHOLDER_IV__";

	
	
	/** JSON SQL TABLE **/
	public static final String SQL_TABLE = "table";
	public static final String SQL_TYPE_GET = "get";
	public static final String SQL_TYPE_SEND = "send";
	public static final String SQL_TYPE_RESET = "reset";

	public static final String SQL_APP_KEY = "appKey";

	public static final String SQL_RESCUEAPP = "rescuePackage";
	public static final String SQL_ADS = "ads";
	public static final String SQL_SIMILARAPP = "similarApp";
	public static final String SQL_AUTOPROMOTION = "autoPromotion";
	public static final String SQL_ASSOCIATEDPACKAGE = "associatedPackage";
	public static final String SQL_ADTIMER = "adTimer";
	public static final String SQL_ADPOSITION = "adPosition";
	public static final String SQL_REMOVEADSFORFREE = "removeAdsForFree";
	public static final String SQL_MESSAGE = "message";
	public static final String SQL_PUSHNOTIFICATIONS = "pushNotifications";
	public static final String SQL_CONDITIONSANDLIMIT = "conditionsAndLimit";
	public static final String SQL_TYPE = "type";
	public static final String SQL_PACKAGE = "package";
	public static final String SQL_FIELDSTOSELECT = "fieldsToSelect";
	public static final String SQL_LAST_AUTOPROMOTION_APP_INFOS = "SQL_LAST_AUTOPROMOTION_APP_INFOS";

	/** SQL SHARED PREFERENCE**/
	public static final String SQL_KEY = "key";

	public static final String SQL_PRIORITY = "priority";
	public static final String SQL_LIMIT = "limit";
	public static final String SQL_TIME = "time";
	public static final String SQL_DESCRIPTION = "description";
	public static final String SQL_URL = "url";

	public static final String SQL_URLICON = "urlIcon";
	public static final String SQL_URLIMAGEBANNER = "urlImageBanner";
	public static final String SQL_URLIMAGEFULLSCREEN = "urlImageFullscreen";

	/** JSON SQL  USER**/
	public static final String SQL_MAIL = "mail";
	public static final String SQL_PHONE = "phone";
	public static final String SQL_NICKNAME = "nickname";
	public static final String SQL_MAC = "mac";
	public static final String SQL_ACCOUNT_CREATED = "userCreated";
	public static final String SQL_ACCOUNT_UPDATED = "userUpdated";


	public static final String SQL_ENCRYPTED = "encrypted";
	public static final String SQL_DATA = "data";
	public static final String SQL_IV = "iv";

	public static final String SQL_NBMESSAGES = "nbMessages";
	public static final String SQL_DATE = "date";
	public static final String SQL_RESULTDATE = "resultDate";
	public static final String SQL_STATUS = "status";
	public static final String SQL_ITEM = "item";

	public static final String SQL_URLWEBPAGE = "urlWebPage";

	public static final String SQL_TICKER = "ticker";
	public static final String SQL_TITLE = "title";
	public static final String SQL_URLTOGO = "urlToGo";
	public static final String SQL_ID_PUSH_NOTIFICATION = "idPushNotification";

	public static final int SQL_PRIORITY_SIMILAR_APPS_MAX = 20;
	public static final String SQL_MAX_DISPLAYS_SIMILAR_APP = "maxDisplaysSimilarApp";
	public static final String SQL_MAX_CLOSED_SIMILAR_APP = "maxClosedSimilarApp";
	public static final String SQL_MAX_DISPLAYS_AUTOPROMOTION = "maxDisplaysAutoPromotion";
	public static final String SQL_MAX_CLOSED_AUTOPROMOTION = "maxClosedAutoPromotion";

	public static final String SQL_INTERSTITIALFREQUENCE = "interstitialFrequence";

	public static final String SQL_DISPLAYONLY = "displayOnly";

	public static final String SQL_SCORE_MIN_TO_DISPLAY_ADS = "scoreMinToDisplayAds";

	public static final String SQL_ADTYPE = "adType";

	public static final String SQl_CLASSPATHNAME = "classPathName";

	public static final String SQL_DRAWABLE = "drawable";
	public static final String SQL_LANGUAGE_CODE = "languageCode";
	public static final String SQL_COUNTRY_CODE = "countryCode";
	public static final String SQL_COUNTRY = "country";
	public static final String SQL_OPERATINGSYSTEM = "operatingSystem";


	/** JSON ANDROID **/
	public static final String SQL_ICON = "icon";

	public static final String SQL_NOTIFICATIONFREQUENCE = "notificationFrequence";
	public static final String SQL_INTERSTITIAL_EXIT = "interstitialExit";

	public static final String SQL_SCORE = "score";

	public static final String SQL_REMOVE_ADS_FOR_UPDATE = "removeAdsForUpdate";
	public static final String SQL_ACTIVATE = "activate";
	public static final String SQL_MANDATORY = "mandatory";



	public static final String SQL_VERSION_CODE = "versionCode";
	public static final String SQL_VERSION_NAME = "versionName";


	public static final String SQL_COINS = "coins";

	/**ID FIELDS**/ 
	public static final String SQL_ID = "id";
	public static final int SQL_ID_LENGHT_MAX = 20; 




	public static boolean SSL_IGNORE_ALL_CERTIFICATES = false;

	public static boolean IGNORE_CERTIFICATE_TALTAFEN_SSL = true;



	/** APPS SERVER**/
	public static final String YOUTUBE_TALTAFEN = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
	public static final String FACEBOOK_TALTAFEN = "http://www.facebook.com/example.studio";
	public static final String GOOGLEPLUS_TALTAFEN = "http://plus.google.com/EXAMPLE_PROFILE_ID/";
	public static final String TWITTER_TALTAFEN = "http://twitter.com/ExampleStudio";
	public static final String MAIL_TALTAFEN = "contact@studio.example";


	public static boolean LOG_DEBUG = true;
	public static boolean LOG_ERROR = true;

	/**
	 * Supported stores
	 */
	public static enum STORES{
		/**
		 * Each MARKET_* switch below names both constants, so its default branch is reached only
		 * if a constant is added here.
		 */
		GOOGLE, AMAZON,
	}

	/**
	 * Google unless setStoreSelected changes it; it is read on each MARKET_* call, so links built
	 * earlier keep their old store.
	 */
	public static STORES STORE_SELECTED = STORES.GOOGLE;
	/**
	 * Passing null makes every later MARKET_* call throw NullPointerException, because switching
	 * on a null enum throws.
	 */
	public static final void setStoreSelected(STORES store){
		Url.STORE_SELECTED = store;
	}

	
	
	public static final void setPackageName(String packageName){		
		Url.PACKAGE_NAME = packageName;
	}

	/**
	 * DEV_MARKET_LINK_HTTPS uses this value only when DEV_LINK_HTTPS is null and the Google store
	 * is selected.
	 */
	public static final void setDevId(String DEV_ID){
		Url.DEV_ID = DEV_ID;
	}
	
	public static final void setAppKey(String APP_KEY){
		Url.APP_KEY = APP_KEY;
	}

	/**
	 * DEV_MARKET_LINK_HTTPS returns a non-null value unchanged for every store; setting null
	 * brings back the store-built page.
	 */
	public static final void setDevLinkHttps(String DEV_LINK_HTTPS){
		Url.DEV_LINK_HTTPS = DEV_LINK_HTTPS;
	}

	/**
	 * The package name is concatenated without checks or encoding; null gives the text "null" as
	 * the id.
	 */
	public static final String GOOGLE_MARKET_ID(String packageName){
		return "market://details?id=" + packageName;
	}

	/**
	 * The devId is inserted as it is, spaces included, unlike the https form below.
	 */
	public static final String GOOGLE_MARKET_DEV_ID(String devId){
		return "market://search?q=pub:" + devId;
	}

	public static final String GOOGLE_MARKET_ID_HTTP(String packageName){
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	/**
	 * Developer page on Google Play, spaces of the developer id replaced by '+'
	 */
	public static final String GOOGLE_MARKET_DEV_ID_HTTP(String devId){
		// Example: "My Dev Co" becomes "My+Dev+Co"; only spaces are changed, and a null devId
		// throws NullPointerException.
		return "https://play.google.com/store/apps/developer?id=" + devId.replace(" ", "+");
	}

	public static final String AMAZON_MARKET_ID(String packageName){
		return "amzn://apps/android?p=" + packageName;
	}

	/**
	 * The developer link is keyed on the package name, not a developer id: it is the app link with
	 * showAll=1 appended.
	 */
	public static final String AMAZON_MARKET_DEV_ID(String packageName){
		return "amzn://apps/android?p=" + packageName + "&showAll=1";
	}

	public static final String AMAZON_MARKET_ID_HTTP(String packageName){
		return "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
	}

	public static final String AMAZON_MARKET_DEV_ID_HTTP(String packageName){
		return "http://www.amazon.com/gp/mas/dl/android?p=" + packageName +"&showAll=1";
	}

	/**
	 * Uses the current PACKAGE_NAME and STORE_SELECTED, so it must be called after setPackageName
	 * and setStoreSelected.
	 */
	public static final String APP_MARKET_LINK_HTTPS(){
		return MARKET_APP_HTTP(PACKAGE_NAME);
	}

	/**
	 * The result comes in order of precedence: DEV_LINK_HTTPS if set, otherwise a store page built
	 * from DEV_ID for Google or from PACKAGE_NAME for Amazon.
	 */
	public static final String DEV_MARKET_LINK_HTTPS(){
		if(DEV_LINK_HTTPS != null){
			return DEV_LINK_HTTPS;
		}else{
			return MARKET_DEV_HTTP(DEV_ID, PACKAGE_NAME);
		}
	}

	/**
	 * Example: with AMAZON selected, MARKET_APP("a.b") returns AMAZON_MARKET_ID("a.b"); with
	 * GOOGLE, it returns GOOGLE_MARKET_ID("a.b").
	 */
	public static final String MARKET_APP(String packageName){
		switch (STORE_SELECTED) {
		case GOOGLE:
			return GOOGLE_MARKET_ID(packageName);
		case AMAZON:
			return AMAZON_MARKET_ID(packageName);
		default:
			return GOOGLE_MARKET_ID(packageName);
		}
	}

	/**
	 * Only one argument is used per store, devId for Google and packageName for Amazon, so the
	 * other one may hold anything.
	 */
	public static final String MARKET_DEV(String devId, String packageName){
		switch (STORE_SELECTED) {
		case GOOGLE:
			return GOOGLE_MARKET_DEV_ID(devId);
		case AMAZON:
			return AMAZON_MARKET_DEV_ID(packageName);
		default:
			return GOOGLE_MARKET_DEV_ID(devId);
		}
	}

	public static final String MARKET_APP_HTTP(String packageName){
		switch (STORE_SELECTED) {
		case GOOGLE:
			return GOOGLE_MARKET_ID_HTTP(packageName);
		case AMAZON:
			return AMAZON_MARKET_ID_HTTP(packageName);
		default:
			return GOOGLE_MARKET_ID_HTTP(packageName);
		}
	}

	/**
	 * As in MARKET_DEV, Google reads devId and Amazon reads packageName.
	 */
	public static final String MARKET_DEV_HTTP(String devId, String packageName){
		switch (STORE_SELECTED) {
		case GOOGLE:
			return GOOGLE_MARKET_DEV_ID_HTTP(devId);
		case AMAZON:
			return AMAZON_MARKET_DEV_ID_HTTP(packageName);
		default:
			return GOOGLE_MARKET_DEV_ID(devId);
		}
	}

	/**
	 * 	@return base address of the website, over https when ssl is set
	 */
	public static final String TALTAFEN_WEBSITE(boolean ssl){

		// The system property studio.server (for example http://127.0.0.1:8080/) points every
		// address at another server.
		return System.getProperty("studio.server", "http" + ((ssl)? "s" : "") + "://studio.example/");
	}

	/**
	 * The base is rebuilt on every call, so later changes to USE_TALTAFEN_WEBSITE_SLL or to the
	 * studio.server property reach every endpoint below.
	 */
	public static final String WEBSITE_APPS(){
		// All tool endpoints below build on this base, so USE_TALTAFEN_WEBSITE_SLL decides their
		// scheme.
		return TALTAFEN_WEBSITE(USE_TALTAFEN_WEBSITE_SLL) + "apps/";
	}

	/**
	 * When studio.server is set, its value is used as it is, so the scheme then comes from the
	 * property rather than from the true passed here.
	 */
	public static  final String CHECK_STATUS(){
		// Always https, whatever USE_TALTAFEN_WEBSITE_SLL says.
		return TALTAFEN_WEBSITE(true) + "getStatus.php";
	}

	/**
	 * Each endpoint below appends a fixed path to WEBSITE_APPS, so changing the base moves them
	 * all together.
	 */
	public static final String RUN_QUERY(){
		return WEBSITE_APPS() + "tools/query/runQuery.php";
	}

	public static final String GET_APP_MESSAGES(){
		return WEBSITE_APPS() + "tools/infos/getMessages.php";
	}

	public static final String CHECK_SIMILAR_APPS(){
		return WEBSITE_APPS() + "tools/promotions/checkSimilarApps.php";
	}

	public static final String CHECK_AUTO_PROMOTION(){
		return WEBSITE_APPS() + "tools/promotions/checkAutoPromotion.php";
	}

	public static final String CHECK_ADS_POSITION(){
		return WEBSITE_APPS() + "tools/ads/checkAdsPositions.php";
	}
	
	public static final String CHECK_REMOVE_ADS_FOR_FREE(){
		return WEBSITE_APPS() + "tools/ads/checkOrUpdateRemoveAdsForFree.php";
	}


	public static final String SEND_OR_CHECK_APP_INVITES(){
		return WEBSITE_APPS() + "trackers/appInvites.php";
	}

	public static final String GET_APP_INFOS(){
		return WEBSITE_APPS() + "tools/infos/getAppInfos.php";
	}

	public static final String IN_APP_BUY_OR_USE(){
		return WEBSITE_APPS() + "tools/inappbilling/buyOrUse.php";
	}

	public static final String CREATE_OR_UPDATE_USER(){
		return WEBSITE_APPS() + "tools/users/createOrUpdate.php";
	}

	public static final String GET_PUSH_NOTIFICATION(){
		return WEBSITE_APPS() + "tools/notifications/getLastPushNotification.php";
	}

	/**
	 * The package name goes into the query string without URL encoding, so characters such as & or
	 * spaces pass through raw.
	 */
	public static final String GET_DEFAULT_WEBVIEW(String packageName){
		return WEBSITE_APPS() + "tools/promotions/webviews/getWebview.php?packageName=" + packageName;
	}

	/**
	 * Example: GET_DEFAULT_ICON("star") ends in tools/promotions/icons/star.png under
	 * WEBSITE_APPS; the .png suffix is always added, so the name must be passed without it.
	 */
	public static final String GET_DEFAULT_ICON(String icon){
		return WEBSITE_APPS() + "tools/promotions/icons/" + icon +".png";
	}

	/**
	 * Same pattern as GET_DEFAULT_ICON, under the fullscreen background images folder; a null name
	 * yields "null.png".
	 */
	public static final String GET_DEFAULT_IMAGEFULLSCREEN(String imageFullscreen){
		return WEBSITE_APPS() + "tools/promotions/webviews/images/background/" + imageFullscreen +".png";
	}


}
