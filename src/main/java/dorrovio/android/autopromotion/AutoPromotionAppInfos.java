/*
 * Holds one promoted app's data, parsed from a string map, and persists it to SecurePreferences.
 * Two constructors store a map and call init, which fills the public fields from the map's keys.
 * When urlToGo, urlWebPage, urlImageFullscreen or urlIcon are null or empty, init derives them
 * from the associated package. save writes the map as JSON, with bitmaps Base64-encoded and
 * webview HTML added, under the package name and under a fixed last-app key. load and
 * loadLastAutoPromotionAppInfos read one of those entries back and rerun init.
 */
package dorrovio.android.autopromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.HashMap;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.views.ImageTools;

public class AutoPromotionAppInfos {

	/**
	 * Keys that save adds to the map for cached HTML and Base64 bitmaps; load decodes the bitmap
	 * keys, and init reads the HTML key.
	 */
	private static final String WEBVIEWHTML_KEY = "urlWebPagehtml";
	private static final String IMAGEFULLSCREEN_BITMAP_KEY = "urlImageFullscreenbitmap";
	private static final String IMAGEBANNER_BITMAP_KEY = "urlImageBannerbitmap";
	private static final String IMAGEICON_BITMAP_KEY = "urlIconbitmap";
	public Integer mPriority = 0;
	/**
	 * True only when the map value is exactly "1".
	 */
	public boolean mDisplayOnly = false;
	/**
	 * Never filled by this class; the activity needs it set for the WEBPAGE format.
	 */
	public WebView mWebview;
	public Bitmap mImageFullscreen;
	public Bitmap mImageBanner;
	public Bitmap mImageIcon;
	public String mAssociatedPackage;
	public String mWebviewHTML;
	public String mUrlWebPage;
	public String mUrlImageFullscreen;
	public String mUrlIcon;
	public String mUrlImageBanner;
	public String mUrlToGo;
	public String mMessage;
	/**
	 * The source for init and the content that save serialises.
	 */
	HashMap<String, String> mAutoPromotionObjectHashMap;
    Context mContext;
	/**
	 * Leaves the map and every field unset; loadLastAutoPromotionAppInfos can still fill it
	 * because it reads a fixed key.
	 */
	public AutoPromotionAppInfos(Context context) {
        mContext = context;
	}

	/**
	 * The map holds only associatedPackage, so init derives urlToGo, urlWebPage,
	 * urlImageFullscreen and urlIcon from it.
	 */
	public AutoPromotionAppInfos(Context context, String packageName) {
        mContext = context;
		mAutoPromotionObjectHashMap = new HashMap<String, String>();
		mAutoPromotionObjectHashMap.put("associatedPackage", packageName);
		init();
	}

	public AutoPromotionAppInfos(Context context, HashMap<String, String> hashMap) {
        mContext = context;
		mAutoPromotionObjectHashMap = hashMap;
		init();
	}

	private void init() {
		mAssociatedPackage = mAutoPromotionObjectHashMap.get("associatedPackage");

		// An explicit urlToGo is tagged as "auto_promotion", while a market link derived from the
		// package is tagged as "similar_app".
		if (TypesVar.isNullOrEmpty(mAutoPromotionObjectHashMap.get("urlToGo"))) {
			mUrlToGo = getUrlToGoFromAssociatedPackage();
		} else {
			mUrlToGo = mAutoPromotionObjectHashMap.get("urlToGo");
			if (USE_UTM_TAGS) {
				mUrlToGo = addUtmTag(mUrlToGo, false);
			}
		}

		if (TypesVar.isNullOrEmpty(mAutoPromotionObjectHashMap.get("urlWebPage"))) {
			mUrlWebPage = Url.GET_DEFAULT_WEBVIEW(mAssociatedPackage);
		} else {
			mUrlWebPage = mAutoPromotionObjectHashMap.get("urlWebPage");
		}

		// Present only in a map that has already been through save.
		mWebviewHTML = mAutoPromotionObjectHashMap.get(WEBVIEWHTML_KEY);
		mUrlImageBanner = mAutoPromotionObjectHashMap.get("urlImageBanner");

		if (TypesVar.isNullOrEmpty(mAutoPromotionObjectHashMap.get("urlImageFullscreen"))) {
			mUrlImageFullscreen = Url.GET_DEFAULT_IMAGEFULLSCREEN(mAssociatedPackage);
		} else {
			mUrlImageFullscreen = mAutoPromotionObjectHashMap.get("urlImageFullscreen");
		}

		if (TypesVar.isNullOrEmpty(mAutoPromotionObjectHashMap.get("urlIcon"))) {
			mUrlIcon = Url.GET_DEFAULT_ICON(mAssociatedPackage);
		} else {
			mUrlIcon = mAutoPromotionObjectHashMap.get("urlIcon");
		}
		mMessage = mAutoPromotionObjectHashMap.get("message");
		// TypesVar.integerValue converts the "priority" string.
		mPriority = TypesVar.integerValue(mAutoPromotionObjectHashMap.get("priority"));
		mDisplayOnly = "1".equals(mAutoPromotionObjectHashMap.get("displayOnly"));

	}

	/**
	 * A URL without '?' gets "?referrer=..." and one that already has a query gets
	 * "&referrer=...". The %3D and %26 escapes keep utm_source, utm_medium and utm_campaign inside
	 * the single referrer parameter.
	 */
	private String addUtmTag(String url, boolean isSimilarApp) {
		String source = isSimilarApp ? "similar_app" : "auto_promotion";
		String prefix = url.contains("?") ? "&" : "?";
		return url += prefix + "referrer=utm_source%3D"+source+"%26utm_medium%3Dfullscreen_ad%26utm_campaign%3D"+source ;
	}

	/**
	 * Returns null when there is no package. Otherwise it also assigns mUrlToGo as it builds the
	 * result.
	 */
	private String getUrlToGoFromAssociatedPackage() {
		if (TypesVar.isNullOrEmpty(mAssociatedPackage)) {
			return null;
		}

		mUrlToGo = Url.MARKET_APP_HTTP(mAssociatedPackage);
		if (USE_UTM_TAGS) {
			mUrlToGo = addUtmTag(mUrlToGo, true);
		}
		return mUrlToGo;
	}

	/**
	 * The same JSON is written twice, so the last-app entry always mirrors the most recent save.
	 */
	public AutoPromotionAppInfos save() {
		if (mImageFullscreen != null) {
			mAutoPromotionObjectHashMap.put(IMAGEFULLSCREEN_BITMAP_KEY, ImageTools.bitmapToBase64(mImageFullscreen));
		}
		if (mImageBanner != null) {
			mAutoPromotionObjectHashMap.put(IMAGEBANNER_BITMAP_KEY, ImageTools.bitmapToBase64(mImageBanner));
		}
		if (mImageIcon != null) {
			mAutoPromotionObjectHashMap.put(IMAGEICON_BITMAP_KEY, ImageTools.bitmapToBase64(mImageIcon));
		}
		if (mWebviewHTML != null) {
			mAutoPromotionObjectHashMap.put(WEBVIEWHTML_KEY, mWebviewHTML);
		}
		getPrefs(mContext).putString(mAssociatedPackage, JsonHelper.hashMapToJson(mAutoPromotionObjectHashMap));
		getPrefs(mContext).putString("SQL_LAST_AUTOPROMOTION_APP_INFOS", JsonHelper.hashMapToJson(mAutoPromotionObjectHashMap));
		return this;
	}

	public AutoPromotionAppInfos load() {
		// The entry is looked up by mAssociatedPackage, so that field must be set first. Each
		// bitmap is decoded only if its key is present, and init then re-derives the fields from
		// the loaded map.
		mAutoPromotionObjectHashMap = JsonHelper.jsonToHashMap(getPrefs(mContext).getString(mAssociatedPackage, null));

		if (mAutoPromotionObjectHashMap.get(IMAGEFULLSCREEN_BITMAP_KEY) != null) {
			mImageFullscreen = ImageTools.base64ToBitmap(mAutoPromotionObjectHashMap.get(IMAGEFULLSCREEN_BITMAP_KEY));
		}
		if (mAutoPromotionObjectHashMap.get(IMAGEBANNER_BITMAP_KEY) != null) {
			mImageBanner = ImageTools.base64ToBitmap(mAutoPromotionObjectHashMap.get(IMAGEBANNER_BITMAP_KEY));
		}
		if (mAutoPromotionObjectHashMap.get(IMAGEICON_BITMAP_KEY) != null) {
			mImageIcon = ImageTools.base64ToBitmap(mAutoPromotionObjectHashMap.get(IMAGEICON_BITMAP_KEY));
		}
		init();
		return this;
	}

	/**
	 * Unlike load, this decodes no bitmaps.
	 */
	public AutoPromotionAppInfos loadLastAutoPromotionAppInfos() {
		mAutoPromotionObjectHashMap = JsonHelper.jsonToHashMap(getPrefs(mContext).getString("SQL_LAST_AUTOPROMOTION_APP_INFOS",
				null));
		init();
		return this;
	}

	static SecurePreferences PREFS;
	static boolean USE_UTM_TAGS = true;

	/**
	 * Created once, on the first call, with that call's context, and shared by every instance
	 * afterwards.
	 */
	public static SecurePreferences getPrefs(Context context) {
		if (PREFS == null) {
			PREFS = new SecurePreferences(context, PREFS_AUTO_PROMOTION_APP_INFOS, Encrypt.getDefaultBasicKey(context),
					true);
		}
		return PREFS;
	}

	final static String PREFS_AUTO_PROMOTION_APP_INFOS = "PREFS_AUTO_PROMOTION_APP_INFOS";
}
