/*
 * Converts bitmaps to and from Base64 PNG text, downloads images over HTTP, loads drawables by
 * resource name, and resizes or pads drawables. The listener form of getBitmapFromUrl runs the
 * blocking download on a new thread and hands the result back through a Handler on the main
 * looper, so the UI thread never waits. Resource loading resolves a name to an id through
 * ResourcesHelper and treats id 0 as not found.
 */
package dorrovio.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ResolutionNew;
import dorrovio.android.utils.ResourcesHelper;
import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;

/**
 * Bitmap helpers: Base64 (PNG) conversion, loading from a url or from the drawables by name, and
 * resizing.
 */
public class ImageTools {

	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect and the round trip through
		// base64ToBitmap keeps every pixel.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP puts the text on one line with no line breaks, the same flag base64ToBitmap
		// decodes with.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap base64ToBitmap(String base64) {
		if (base64 == null) return null;
		byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
		// Bytes that are not an image decode to null rather than throwing.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Blocking download; throws when the url cannot be read, gives null when it is no image.
	 */
	public static Bitmap getBitmapFromUrl(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream input = connection.getInputStream();
			// The stream is decoded to the end here, before the finally block closes the
			// connection.
			return BitmapFactory.decodeStream(input);
		} finally {
			// This also runs when getInputStream throws, for example on an HTTP error status.
			connection.disconnect();
		}
	}

	/**
	 * Downloads on a background thread; the listener is called on the main thread.
	 */
	public static void getBitmapFromUrl(final String url, final ListenerLoadBitmapFromWeb listener) {
		// The Handler is created before the thread starts and is bound to the main looper, so the
		// runnable posted from the worker runs on the main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				String error = null;
				try {
					bitmap = getBitmapFromUrl(url);
					// A null bitmap becomes an error, so the listener gets onError and never
					// onBitmapLoaded(null).
					if (bitmap == null) error = "no image at " + url;
				} catch (Exception e) {
					error = e.toString();
				}
				MyLog.debug("ImageTools - getBitmapFromUrl url=" + url + " error=" + error);
				final Bitmap result = bitmap;
				final String message = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The download still runs with a null listener; only its result is
						// dropped.
						if (listener == null) return;
						if (message == null) listener.onBitmapLoaded(result);
						else listener.onError(message);
					}
				});
			}
		}).start();
	}

	public static Bitmap resizeBitmapInDp(Bitmap bitmap, int widthDp, int heightDp) {
		if (bitmap == null) return null;
		return Bitmap.createScaledBitmap(bitmap, ResolutionNew.dpToPx(widthDp), ResolutionNew.dpToPx(heightDp), true);
	}

	/**
	 * 0 when no drawable has that name.
	 */
	public static int getDrawableIdFromResources(Context context, String name) {
		return ResourcesHelper.getResourceIdWithString(context, name, ResourcesHelper.TypeR.DRAWABLE);
	}

	public static Bitmap getBitmapFromResources(Context context, String name) {
		int id = getDrawableIdFromResources(context, name);
		// The id is checked because 0 means no drawable has that name, and that case gives null.
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * Square of px pixels.
	 */
	public static Drawable resizeDrawableInPx(Context context, Drawable drawable, int px) {
		Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable is stretched to fill the square, so its aspect ratio is lost: a 100x50
		// drawable with px 48 becomes 48x48. setBounds also changes the bounds of the drawable
		// that was passed in.
		drawable.setBounds(0, 0, px, px);
		drawable.draw(canvas);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Drawable addMarginToDrawable(Context context, Drawable drawable, int marginLeftRightPx, int marginTopBottomPx) {
		// The inset is transparent, with the same margin on left and right and the same margin on
		// top and bottom.
		return new InsetDrawable(drawable, marginLeftRightPx, marginTopBottomPx, marginLeftRightPx, marginTopBottomPx);
	}
}
