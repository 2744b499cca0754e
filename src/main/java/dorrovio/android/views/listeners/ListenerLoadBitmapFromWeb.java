package dorrovio.android.views.listeners;

import android.graphics.Bitmap;

/**
 * Result of loading a bitmap from a url.
 */
public interface ListenerLoadBitmapFromWeb {
	void onBitmapLoaded(Bitmap bitmap);
	void onError(String error);
}
