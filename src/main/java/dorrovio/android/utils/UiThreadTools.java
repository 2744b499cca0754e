/*
 * Static helpers that move view updates, dialogs and toasts onto the Android main thread. Most
 * methods wrap their work in a ListenerOnUIThread and pass it to the Looper-based runOnUIThread,
 * which posts it to the main looper's queue, so the work runs later even when called from the main
 * thread. The alert and toast helpers go through Activity.runOnUiThread instead. View helpers test
 * the view for null inside the posted work, so a null view is skipped without error.
 */
package dorrovio.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class UiThreadTools {

	/** Send message to UI Thread **/
	public static void runOnUIThread(Activity act, final ListenerOnUIThread listener) {
		// With a null activity nothing is posted and the listener never runs.
		if (act != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.runOnUIThread();
				}
			});
		}
	}

	/** Send message to UI Thread **/
	public static void runOnUIThread(final ListenerOnUIThread listener) {
		// A Handler bound to the main looper needs no Activity, and post always queues, so the
		// listener runs only after the caller's current work on the main thread returns.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.runOnUIThread();
			}
		});
	}

	/** Set visibility of the specific view **/
	public static void setVisibility(final View v, final int visibility) {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				// The null check runs on the main thread at execution time, so a null view makes
				// the posted work a no-op.
				if (v != null) {
					v.setVisibility(visibility);
				}
			}
		});
	}

	/** Set Alpha of the specific view */
	public static void setAlpha(final View v, final float alpha) {
		// Uses a default fade of 500 ms.
		setAlpha(v, alpha, 500);
	}

	/** Set Alpha of the specific view */
	public static void setAlpha(final View v, final float alpha, final long duration) {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				// Starts from fully opaque unless ApiTools.isAlphaCompatible allows reading the
				// view's own alpha.
				float baseAlpha = 1f;
				if (ApiTools.isAlphaCompatible() && v != null) {
					baseAlpha = v.getAlpha();
				}

				// For example, a view at 1.0 asked for 0.3 with the default duration fades from
				// 1.0 to 0.3 over 500 ms.
				AlphaAnimation animation = new AlphaAnimation(baseAlpha, alpha);
				animation.setDuration(duration);
				// Fill-after keeps the end alpha once the animation finishes; without it the view
				// would jump back to its starting look.
				animation.setFillAfter(true);
				if (v != null) {
					v.startAnimation(animation);
				}
			}
		});
	}

	/** Set text of the specific text view */
	public static void setText(final TextView tv, final String text, final Integer color) {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				if (tv != null) {
					tv.setText(text);
				}
				// A null color leaves the current text color as it is, so only the text changes.
				if (tv != null && color != null) {
					tv.setTextColor(color);					
				}
			}
		});
	}	

	/** Set text of the specific text view */
	public static void setText(final TextView tv, final String text) {
		// Passes a null color, so the text color is not touched.
		setText(tv, text, null);
	}

	/** Set text of the specific edit text */
	public static void setText(final EditText editText, final String text) {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				if (editText != null) {
					editText.setText(text);
				}
			}
		});
	}	

	/** Set image of the specific image view */
	public static void setImage(final ImageView imageView, final Bitmap bmp) {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				if (imageView != null) {
					imageView.setImageBitmap(bmp);
					// Refreshes the drawable state after swapping the bitmap.
					imageView.refreshDrawableState();
				}
			}
		});
	}

	/** Set image of the specific image view */
	public static void setImage(final ImageView imageView, final int resourceId) {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				if (imageView != null) {
					// A resource that fails to load is logged and swallowed, so the posted work
					// never throws on the main thread.
					try {
						imageView.setImageResource(resourceId);
						imageView.refreshDrawableState();
					} catch (Exception e) {
						MyLog.error("===== setImage resourceId=" + resourceId + " error: " + e.toString());
					}
				}
			}
		});
	}



	// ************** ALERT BOX **************
	/** Show AlertBox with Multiple Choices in UI thread. **/
	public static void alertBoxMultipleChoices(final Activity act, final String title, final String message, 
			final String positiveButton, final String negativeButton, final String neutralButton, 
			final int iconId,
			final ListenerAlertBox listener) {
		// With a null activity no dialog is shown and the listener is never called.
		if (act != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Passes the caller's three button labels, icon and listener to alertBox.
					alertBox(act, title, message, positiveButton, negativeButton, neutralButton, iconId, listener, true);
				}
			});
		}
	}

	/** Show Simple AlertBox in UI Thread **/
	public static void alertBoxSimple(final Activity act, final String title, final String message) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows a single neutral "OK" button with icon 0 and no listener, so closing the
				// box reports nothing back.
				alertBox(act, title, message, null, null, "OK", 0, null, true);
			}
		});
	}

	/** Show Toast in UI Thread **/
	public static void toastSimple(final Activity act, final String text) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds a new AlertBox for each toast, bound to the given activity.
				AlertBox alert = new AlertBox(act);
				alert.toastSimple(text);
			}
		});
	}

	/** AlertBox with advanced configuration; the box is always cancelable **/
	public static void alertBox(Activity act, String title, String message,  String positiveButton, String negativeButton, 
			String neutralButton, int iconId, 
			final ListenerAlertBox listener, boolean is_cancelable) {
		// Internal AlertBox show command //
		AlertBox.show(act, new AlertBox(act).createAlertBox(title, message, positiveButton, negativeButton, neutralButton, 
				iconId, 
				true, listener));
	}

}
