/*
 * Screen size and density conversions. getResolutionInPx reads the display size in pixels as width
 * then height, using the real metrics where ApiTools allows. dpToPx and pxToDp scale by the system
 * horizontal dpi over 160.
 */
package dorrovio.android.themes;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;

public class ResolutionNew {

	public static int[] getResolutionInPx(Activity act) {
		int[] res = new int[2];
		// These values are returned unchanged if reading the metrics throws.
		res[0] = 720; res[1] = 1280;
		try {

			DisplayMetrics metrics = new DisplayMetrics();
			if (ApiTools.isRealMetricsCompatible())
				act.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			else
				act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			res[1] = metrics.heightPixels;
			res[0] = metrics.widthPixels;

			MyLog.debug("=============== Resolution - getResolutionInPx - x: "+res[0]+" - y: "+res[1]);
		}
		catch (Exception e) { MyLog.error("=============== Resolution - getResolutionInPx - error: "+e.toString()); }
		return res;
	}


	public static int dpToPx(int dp) {
		float dpi = Resources.getSystem().getDisplayMetrics().xdpi;
		// At 320 dpi, 10 dp gives round(10 × 2) = 20 px; pxToDp divides by the same factor.
		int result = Math.round(dp * (dpi / 160.0f));
		return result;
	}

	public static int pxToDp(int px) {
		float dpi = Resources.getSystem().getDisplayMetrics().xdpi;
		int result = Math.round(px / (dpi / 160.0f));
		return result;
	}

}
