/*
 * Renders the first child of the activity's decor view into a new Bitmap through that view's
 * drawing cache.
 */
package dorrovio.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class Screenshots {


    public static Bitmap takeScreenshot(Activity currentActivity) {
        View view = currentActivity.getWindow().getDecorView();
        ViewGroup root = (ViewGroup)((ViewGroup)view).getChildAt(0);
        // The cache has to be enabled and built before getDrawingCache returns the rendered view;
        // afterwards it is turned off again.
        root.setDrawingCacheEnabled(true);
        root.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache(true));
        root.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
