/*
 * Answers, from Build.VERSION.SDK_INT, whether the device runs at or above the API level a feature
 * needs. It also wraps drawable, color and Bundle lookups so callers make one call and the newer
 * or older platform method is picked for them. The boolean checks are independent and hold no
 * state; getDrawableCompatible and getStringFromBundle reuse two of them.
 */
package dorrovio.android.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

public class ApiTools {


	public static boolean isDownlaodManagerCompatible(){
		if(Build.VERSION.SDK_INT >= 9)
			return true;
		return false;
	}
	public static boolean isActionBarCompatible(){
		if(Build.VERSION.SDK_INT >= 11)
			return true;
		return false;
	}
	public static boolean isGetDrawableFromActivityCompatible(){
		if(Build.VERSION.SDK_INT >= 21)
			return true;
		return false;
	}
	public static boolean isSystemUIVisibility(){
		if(Build.VERSION.SDK_INT >= 11)
			return true;
		return false;
	}
	public static boolean isActivityDestroyedCompatible(){
		if(Build.VERSION.SDK_INT >= 17)
			return true;
		return false;
	}
	public static boolean isRealMetricsCompatible(){
		if(Build.VERSION.SDK_INT >= 16)
			return true;
		return false;
	}
	public static boolean isPatternsCompatible(){
		if(Build.VERSION.SDK_INT >= 8)
			return true;
		return false;
	}
	public static boolean isBundleDefaultValueCompatible() {
		if(Build.VERSION.SDK_INT >= 12)
			return true;
		return false;
	}
	public static boolean isBackgroundCompatible() {
		if(Build.VERSION.SDK_INT >= 16)
			return true;
		return false;
	}
	/**
	 * Inverted test: true only below API 16, so SDK_INT 15 gives true and 16 gives false.
	 */
	public static boolean isSetClassNameNeeded() {
		if(Build.VERSION.SDK_INT < 16)
			return true;
		return false;
	}
	public static boolean isAlphaCompatible() {
		if(Build.VERSION.SDK_INT >= 11)
			return true;
		return false;
	}
	public static boolean isLargeIconNotificationCompatible() {
		if(Build.VERSION.SDK_INT >= 11)
			return true;
		return false;
	}
	public static boolean isAutoReportAnalyticsCompatible() {
		if(Build.VERSION.SDK_INT >= 14)
			return true;
		return false;
	}
	public static boolean isFlagSystemUICompatible() {
		if(Build.VERSION.SDK_INT >= 14)
			return true;
		return false;
	}
	public static boolean isImmersiveActivity() {
		if(Build.VERSION.SDK_INT >= 19)
			return true;
		return false;
	}
	@SuppressWarnings("deprecation")
	public static Drawable getDrawableCompatible(Activity context, int id) {
		// An id of 0 returns null without touching resources, since 0 is never a valid resource
		// id. Otherwise Activity.getDrawable is used from API 21 and the Resources call below it.
		if(id == 0)
			return null;
		if(isGetDrawableFromActivityCompatible()) {
			return context.getDrawable(id);
		}
		else {
			return context.getResources().getDrawable(id);
		}
	}
	@SuppressWarnings("deprecation")
	public static int getColorCompatible(Activity context, int id) {
		// Returns 0 for id 0, a value callers cannot tell apart from a color whose packed value is
		// 0.
		if(id == 0)
			return 0;
		// This version gate is inline rather than in a helper: from API 23 Context.getColor is
		// used.
		if (Build.VERSION.SDK_INT >= 23) {
			return context.getColor(id);
		} else {
			return context.getResources().getColor(id);
		}
	}
	public static String getStringFromBundle(Bundle bundle, String key, String defaultValue) {
		if(bundle == null)
			return defaultValue;
		// Any exception thrown during the lookup is swallowed and defaultValue is returned.
		try {
			// From API 12 the two-argument getString returns defaultValue itself when the key is
			// absent or maps to null. Older levels do that null check by hand below.
			if (isBundleDefaultValueCompatible()) {
				return bundle.getString(key, defaultValue);
			} else {
				String string = bundle.getString(key);
				if (string == null) {
					return defaultValue;
				} else {
					return string;
				}
			}

		} catch (Exception e) {
			return defaultValue;
		}
	}
	public static boolean isMuteCompatible() {
		// Inverted like isSetClassNameNeeded: true only below API 23.
		return Build.VERSION.SDK_INT < 23;
	}
}
