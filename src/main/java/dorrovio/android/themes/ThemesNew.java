/*
 * Applies window and action-bar styling to an Android activity: fullscreen and immersive modes,
 * orientation, title font, screen brightness, a fixed 50% fade of the content view, and resized
 * icons, logos and back indicators for the support action bar. Static methods act on an activity
 * passed in. An instance wraps one activity and, through a runnable posted from its constructor,
 * captures that activity's visibility state so setVisibilityActivityAsCreated can restore it
 * later. The captured value is either decor-view system UI visibility bits or window flags, picked
 * by the same ApiTools.isSystemUIVisibility() check when it is read and when it is restored. The
 * icon helpers share a static action-bar height and padding, which resizeIconToGoodSize can
 * overwrite.
 */
package dorrovio.android.themes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;
import dorrovio.android.views.ImageTools;

/**
 * Several instance methods have static twins that take the activity as an argument; the twins
 * differ in call order, in the checks made before acting and in whether errors are logged.
 */
@SuppressWarnings("unused")
public class ThemesNew {
	protected Activity mActivity;
	/**
	 * Holds 0 until the runnable posted by the constructor runs; afterwards it holds system UI
	 * bits or window flags, depending on ApiTools.isSystemUIVisibility().
	 */
	private int visibilityActivity;
	/**
	 * When false, resizeIconToGoodSize returns every drawable unchanged.
	 */
	public static boolean AUTO_RESIZE_ICON_OR_LOGO = true;
	/**
	 * Target icon size in pixels, shared across all activities; resizeIconToGoodSize replaces it
	 * with the real support action bar height whenever that height is nonzero.
	 */
	public static int ACTION_BAR_HEIGHT_PX = ResolutionNew.dpToPx(56);
	/**
	 * Computed here and recomputed whenever the height is refreshed, using integer division: a
	 * height of 170 px gives 56 px.
	 */
	public static int ACTION_BAR_DEFAULT_ICON_PADDING = ACTION_BAR_HEIGHT_PX / 3;

	public ThemesNew(Activity activity) {
		mActivity = activity;

		MyLog.debug("================== Themes created ");

		// Posting to the content view defers the capture to the UI thread's queue, after the
		// constructor has returned, so a getVisibilityActivityAsCreated call made before then
		// still returns 0.
		mActivity.getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {
			@Override
			public void run() {
				updateCurrentVisibilityActivity();
			}
		});
	}

	/**************** METHODES POUR LOGO et ICON *********************/

	public static Drawable resizeIconToGoodSize(AppCompatActivity activity, Drawable resource) {
		// A drawable is resized only if one of its intrinsic dimensions exceeds the stored height;
		// with a 168 px target, a 100x200 drawable is resized and a 100x100 one is not, and
		// drawables reporting -1 for no intrinsic size are never resized.
		if (AUTO_RESIZE_ICON_OR_LOGO && (ACTION_BAR_HEIGHT_PX < resource.getIntrinsicHeight() || ACTION_BAR_HEIGHT_PX < resource.getIntrinsicWidth())) {
			if (activity.getSupportActionBar() != null) {
				int sizeActionbar = activity.getSupportActionBar().getHeight();
				// A height of zero is ignored and the previous stored value is kept; a nonzero
				// height also resets the default padding for every later caller.
				if (sizeActionbar != 0) {
					ACTION_BAR_HEIGHT_PX = sizeActionbar;
					ACTION_BAR_DEFAULT_ICON_PADDING = ACTION_BAR_HEIGHT_PX / 3;
				}
			}
			MyLog.debug("========== Themes.java - ACTION_BAR_HEIGHT_PX=" + ACTION_BAR_HEIGHT_PX);
			return ImageTools.resizeDrawableInPx(activity, resource, ACTION_BAR_HEIGHT_PX);
		}
		MyLog.debug("========== Themes.java - resizeIconToGoodSize, pas de resize car drawable size: " + resource.getIntrinsicHeight() + "," + resource.getIntrinsicWidth());
		return resource;
	}

	public static Drawable resizeIconToGoodSize(AppCompatActivity activity, int idResourceDrawable) {
		// Loads the resource through ApiTools, then applies the same size rule as the Drawable
		// overload.
		return resizeIconToGoodSize(activity, ApiTools.getDrawableCompatible(activity, idResourceDrawable));
	}

	public static Drawable addMarginToIconOrLogo(AppCompatActivity activity, Drawable drawable, int marginLeftRightPx, int marginTopBottomPx) {
		return ImageTools.addMarginToDrawable(activity, drawable, marginLeftRightPx, marginTopBottomPx);
	}

	public static Drawable addMarginToIconOrLogo(AppCompatActivity activity, int idResourceDrawable, int marginLeftRightPx, int marginTopBottomPx) {
		return addMarginToIconOrLogo(activity, ApiTools.getDrawableCompatible(activity, idResourceDrawable), marginLeftRightPx, marginTopBottomPx);
	}

	public static void setActionBarBackArrow(AppCompatActivity activity, boolean setDisplayShowTitleEnabled) {
		if (activity.getSupportActionBar() != null) {
			// Unlike the other setters, this replaces the display options instead of OR-ing them
			// in, so flags such as DISPLAY_USE_LOGO are cleared and the title is shown only when
			// requested.
			activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | (setDisplayShowTitleEnabled ? ActionBar.DISPLAY_SHOW_TITLE : 0));
		}
	}

	public static void setActionBarBackButton(AppCompatActivity activity, Drawable icon, int marginLeftRightPx, int marginTopBottomPx) {
		if (activity.getSupportActionBar() != null) {
			int flags = activity.getSupportActionBar().getDisplayOptions();
			activity.getSupportActionBar().setDisplayOptions(flags | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
			// Margins are added to the already resized drawable, so they do not count toward the
			// size check; passing 0 for both skips ImageTools.addMarginToDrawable.
			if (marginLeftRightPx != 0 || marginTopBottomPx != 0) {
				activity.getSupportActionBar().setHomeAsUpIndicator(addMarginToIconOrLogo(activity, resizeIconToGoodSize(activity, icon), marginLeftRightPx, marginTopBottomPx));
			} else {
				activity.getSupportActionBar().setHomeAsUpIndicator(resizeIconToGoodSize(activity, icon));
			}
		}
	}

	public static void setActionBarBackButton(AppCompatActivity activity, Drawable icon) {
		setActionBarBackButton(activity, icon, 0, 0);
	}

	public static void setActionBarBackButtonWithDefaultPadding(AppCompatActivity activity, Drawable icon) {
		// Java evaluates the padding argument before the resize inside can refresh the stored
		// height, so the first call uses the padding that was current before the call.
		setActionBarBackButton(activity, icon, 0, ACTION_BAR_DEFAULT_ICON_PADDING);
	}

	public static void setActionBarBackButtonWithDefaultPadding(AppCompatActivity activity, int idResourceDrawable) {
		setActionBarBackButtonWithDefaultPadding(activity, ApiTools.getDrawableCompatible(activity, idResourceDrawable));
	}

	public static void setActionBarLogo(AppCompatActivity activity, Drawable logo) {
		if (activity.getSupportActionBar() != null) {
			if (activity.getSupportActionBar() != null) {
				int flags = activity.getSupportActionBar().getDisplayOptions();
				// OR-ing keeps whatever options were already set and adds home and logo display;
				// the logo is resized like an icon.
				activity.getSupportActionBar().setDisplayOptions(flags | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);
				activity.getSupportActionBar().setLogo(resizeIconToGoodSize(activity, logo));
			}
		}
	}

	public static void setActionBarLogo(AppCompatActivity activity, int idResourceDrawableLogo) {
		setActionBarLogo(activity, ApiTools.getDrawableCompatible(activity, idResourceDrawableLogo));
	}

	public static void setActionBarIcon(AppCompatActivity activity, Drawable icon, int marginLeftRightPx, int marginTopBottomPx) {
		if (activity.getSupportActionBar() != null) {
			int flags = activity.getSupportActionBar().getDisplayOptions();
			// Only DISPLAY_SHOW_HOME is added here, so the icon appears without the up indicator.
			activity.getSupportActionBar().setDisplayOptions(flags | ActionBar.DISPLAY_SHOW_HOME);
			if (marginLeftRightPx != 0 || marginTopBottomPx != 0) {
				activity.getSupportActionBar().setIcon(addMarginToIconOrLogo(activity, resizeIconToGoodSize(activity, icon), marginLeftRightPx, marginTopBottomPx));
			} else {
				activity.getSupportActionBar().setIcon(resizeIconToGoodSize(activity, icon));
			}
		}
	}

	public static void setActionBarIconWithDefaultPadding(AppCompatActivity activity, int idResourceDrawableIcon) {
		setActionBarIcon(activity, ApiTools.getDrawableCompatible(activity, idResourceDrawableIcon), 0, ACTION_BAR_DEFAULT_ICON_PADDING);
	}

	public static void setActionBarIcon(AppCompatActivity activity, int idResourceDrawableIcon) {
		setActionBarIcon(activity, ApiTools.getDrawableCompatible(activity, idResourceDrawableIcon), 0, 0);
	}

	public static void showActionBar(AppCompatActivity activity, boolean show) {
		if (activity.getSupportActionBar() != null) {
			if (show) {
				activity.getSupportActionBar().show();
			} else {
				activity.getSupportActionBar().hide();
			}
		}
	}

	public static void setActionBarTitle(AppCompatActivity activity, String title) {
		if (activity.getSupportActionBar() != null) {
			int flags = activity.getSupportActionBar().getDisplayOptions();
			// DISPLAY_SHOW_TITLE is added to the existing options so that a title set after
			// setActionBarBackArrow(activity, false) still appears.
			activity.getSupportActionBar().setDisplayOptions(flags | ActionBar.DISPLAY_SHOW_TITLE);
			activity.getSupportActionBar().setTitle(title);
		}
	}

	public void setVisibilityActivityAsCreated() {
		MyLog.debug("================== Themes setVisibilityActivityAsCreated : " + visibilityActivity);
		// The branch matches the one in getCurrentVisibility, so the stored value is written back
		// through the same API it was read from.
		if (ApiTools.isSystemUIVisibility()) {
			mActivity.getWindow().getDecorView().setSystemUiVisibility(visibilityActivity);
		} else {
			// Passing the value as both flags and mask sets each captured window flag bit and
			// leaves the other bits alone.
			mActivity.getWindow().setFlags(visibilityActivity, visibilityActivity);
		}
	}

	public int getVisibilityActivityAsCreated() {
		return visibilityActivity;
	}

	/**
	 * Can be called again later to capture a new state, overwriting the value taken by the
	 * constructor's posted runnable.
	 */
	public void updateCurrentVisibilityActivity() {
		visibilityActivity = getCurrentVisibilityActivity();
		MyLog.debug("================== Themes updateCurrentVisibilityActivity - visibilityActivity : " + visibilityActivity);
	}

	/**
	 * getCurrentVisibility is called twice, once for the log and once for the result, so the two
	 * reads can differ if the state changes between them.
	 */
	public int getCurrentVisibilityActivity() {
		MyLog.debug("===================== Themes getCurrentVisibilityActivity getCurrentVisibility : " + getCurrentVisibility(mActivity));
		return getCurrentVisibility(mActivity);
	}

	public void setScreenStyle(boolean FULL_SCREEN, boolean PORTRAIT, boolean CUSTOM_TITLE, String ACTION_BAR_FONT) {
		try {
			// The custom font is applied only when CUSTOM_TITLE is true and a font path is given;
			// otherwise the title feature is removed, which the framework accepts only before the
			// content view is set.
			if (CUSTOM_TITLE) {// titre personnalisable
				if (ACTION_BAR_FONT != null) {
					setActionBarTypeface(ACTION_BAR_FONT);
				}
			} else {
				setNoTitleActionBar();
			}

			setFullScreen(FULL_SCREEN);

			if (PORTRAIT) {
				setOrientation(true, false);
			}
		} catch (Exception e) {
		}
	}

	public void setFullScreen(boolean FULL_SCREEN) {
		try {
			// The default FLAG_FORCE_NOT_FULLSCREEN covers the non-fullscreen branch.
			int visibilityToApply = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
			// Keeps the value 0 unless the flags are read, and the debug log prints it in both
			// branches.
			int currentVisibility = 0;
			if (FULL_SCREEN) {
				currentVisibility = mActivity.getWindow().getAttributes().flags;
				visibilityToApply = WindowManager.LayoutParams.FLAG_FULLSCREEN;
				// This compares the whole window flags word with one flag, so the update is
				// skipped only when FLAG_FULLSCREEN is the only flag set.
				if (currentVisibility != visibilityToApply) {
					// Including FLAG_FORCE_NOT_FULLSCREEN in the mask clears that bit while
					// FLAG_FULLSCREEN is set.
					mActivity.getWindow().setFlags(visibilityToApply, visibilityToApply | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
			} else {
				currentVisibility = mActivity.getWindow().getAttributes().flags;
				visibilityToApply = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
				if (currentVisibility != visibilityToApply) {
					// Only the FLAG_FORCE_NOT_FULLSCREEN bit is in the mask, so an existing
					// FLAG_FULLSCREEN bit is left as it is.
					mActivity.getWindow().setFlags(visibilityToApply, visibilityToApply);
				}
			}
			MyLog.debug("============ Themes setFullScreen currentVisibility = " + currentVisibility);
			MyLog.debug("============ Themes setFullScreen visibilityToApply = " + visibilityToApply);
		} catch (Exception e) {
			MyLog.debug("============ Themes setFullScreen error : " + e.toString());
		}
	}

	@SuppressLint("InlinedApi")
	public void setOrientation(boolean orientationPortrait, boolean orientationReverse) {
		try {
			if (orientationPortrait) {
				if (orientationReverse) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				if (orientationReverse) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				} else {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		} catch (Exception e) {
		}
	}

	/******************************* ACTIONBAR **************************************/
	public void showActionBar(boolean show) {
		try {
			// getActionBar() returns the framework action bar, not the support bar used by the
			// AppCompatActivity overload; a null bar throws inside the try, and the exception is
			// logged.
			if (ApiTools.isActionBarCompatible()) {
				if (show) {
					// isShowing() is checked first so that show or hide is called only when the
					// state actually changes.
					if (!mActivity.getActionBar().isShowing()) {
						mActivity.getActionBar().show();
					}
				} else {
					if (mActivity.getActionBar().isShowing()) {
						mActivity.getActionBar().hide();
					}
				}
			}
		} catch (Exception e) {
			MyLog.error("=========== Themes showActionBar error : " + e.toString());
		}
	}

	public void setNoTitleActionBar() {
		try {
			// requestWindowFeature throws once the content view has been set; that exception is
			// caught and logged.
			mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			MyLog.error("=========== Themes setNoTitleActionBar error : " + e.toString());
		}
	}

	public void setActionBarTypeface(String PATH_FONT_TYPEFACE) {
		try {
			// Looks up the framework's title view by resource name; getIdentifier returns 0 when
			// the name is not found, and the resulting null view throws inside the try.
			int actionBarText = mActivity.getResources().getIdentifier("action_bar_title", "id", "android");
			TextView actionBar = (TextView) mActivity.findViewById(actionBarText);
			actionBar.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), PATH_FONT_TYPEFACE));
		} catch (Exception e) {
			MyLog.error("=========== Themes setActionBarTypeface error : " + e.toString());
		}
	}

	/**************************** METHODES STATICS **************************/
	public static void setScreenStyle(Activity activity, boolean FULL_SCREEN, boolean PORTRAIT, boolean CUSTOM_TITLE, String ACTION_BAR_FONT) {
		try {
			// Unlike the instance version, this applies the font whenever the path is non-null and
			// non-empty, whatever the value of CUSTOM_TITLE, and it does so after the fullscreen
			// and orientation changes.
			if (!CUSTOM_TITLE) {// pas de titre
				setNoTitleActionBar(activity);
			}
			setFullScreen(activity, FULL_SCREEN);
			if (PORTRAIT) {
				setOrientation(activity, true, false);
			}
			if (ACTION_BAR_FONT != null && ACTION_BAR_FONT.length() > 0) {
				setActionBarTypeface(activity, ACTION_BAR_FONT);
			}
		} catch (Exception e) {
			MyLog.error("=========== Themes setScreenStyle error : " + e.toString());
		}
	}

	/**
	 * @param activity
	 * @param FULL_SCREEN
	 * @return the window flag that was applied
	 */
	public static int setFullScreen(Activity activity, boolean FULL_SCREEN) {
		// The return value is assigned before setFlags runs, so FLAG_FULLSCREEN or
		// FLAG_FORCE_NOT_FULLSCREEN is returned even if setFlags throws.
		int visibilityToApply = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
		try {
			if (FULL_SCREEN) {
				visibilityToApply = WindowManager.LayoutParams.FLAG_FULLSCREEN;
				activity.getWindow().setFlags(visibilityToApply, visibilityToApply | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			} else {
				visibilityToApply = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
				activity.getWindow().setFlags(visibilityToApply, visibilityToApply);
			}
		} catch (Exception e) {
			MyLog.error("=========== Themes setFullScreen error : " + e.toString());
		}
		return visibilityToApply;

	}

	@SuppressLint("InlinedApi")
	public static void setOrientation(Activity activity, boolean orientationPortrait, boolean orientationReverse) {
		try {
			if (orientationPortrait) {
				if (orientationReverse) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				if (orientationReverse) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		} catch (Exception e) {
			MyLog.error("=========== Themes setOrientation error : " + e.toString());
		}
	}

	/******************************* ACTIONBAR **************************************/
	public static void showActionBar(Activity activity, boolean show) {
		try {
			if (ApiTools.isActionBarCompatible()) {
				if (show) {
					// No isShowing() check here, unlike the instance method, so show() or hide()
					// is always called.
					activity.getActionBar().show();
				} else {
					activity.getActionBar().hide();
				}
			}
		} catch (Exception e) {
			MyLog.error("=========== Themes showActionBar error : " + e.toString());
		}
	}

	public static void setNoTitleActionBar(Activity activity) {
		try {
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			MyLog.error("=========== Themes setNoTitleActionBar error : " + e.toString());
		}
	}

	public static void setActionBarTypeface(Activity activity, String PATH_FONT_TYPEFACE) {
		try {
			int actionBarText = activity.getResources().getIdentifier("action_bar_title", "id", "android");
			TextView actionBar = (TextView) activity.findViewById(actionBarText);
			actionBar.setTypeface(Typeface.createFromAsset(activity.getAssets(), PATH_FONT_TYPEFACE));
		} catch (Exception e) {
			MyLog.error("=========== Themes setActionBarTypeface error : " + e.toString());
		}
	}

	/**
	 * Always turns on fullscreen and passes a null font, so no typeface is applied.
	 */
	public static void setFullScreenPortaitActionBar(Activity activity, boolean PORTRAIT, boolean CUSTOM_TITLE) {
		setScreenStyle(activity, true, PORTRAIT, CUSTOM_TITLE, null);
	}

	public static void setFullScreenPortaitActionBarWithTypeFace(Activity activity, boolean PORTRAIT, boolean CUSTOM_TITLE, String typeface) {
		setScreenStyle(activity, true, PORTRAIT, CUSTOM_TITLE, typeface);
	}

	/**
	 * @param activity
	 * @return the system UI visibility (or window flag) that was applied
	 */
	@SuppressLint("InlinedApi")
	public static int setFullScreenAutoHideStatusBarAndNavigationBar(Activity activity) {
		MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar");
		// On the system UI path the method returns View system UI bits; on the other path it
		// returns a window flag, so callers must know which kind of value they are holding.
		if (ApiTools.isFlagSystemUICompatible()) {
			MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar isFlagSystemUICompatible true");
			int currentVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
			// Combines the immersive set with stable, edge-to-edge layout and a hidden status bar.
			int visibilityToApply = getVisibilityForImmersive()
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // dessine jusqu'aux extremites
					| View.SYSTEM_UI_FLAG_FULLSCREEN; // cache les barres de status

			MyLog.debug("============ Themes setFullScreenAutoHideStatusBarAndNavigationBar currentVisibility = " + currentVisibility);
			MyLog.debug("============ Themes setFullScreenAutoHideStatusBarAndNavigationBar visibilityToApply = " + visibilityToApply);
			// setSystemUiVisibility is called only when the combined value differs from the
			// current one, which avoids reapplying an identical state.
			if (currentVisibility != visibilityToApply) {
				activity.getWindow().getDecorView().setSystemUiVisibility(visibilityToApply);
			}
			return visibilityToApply;

		} else {
			MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar isFlagSystemUICompatible false");
			// Falls back to the window flag route, which hides only the status bar and returns
			// FLAG_FULLSCREEN.
			int visibilityToApply = setFullScreen(activity, true);
			MyLog.debug("=========== Themes setFullScreenAutoHideStatusBarAndNavigationBar visibilityToApply RETURN : " + visibilityToApply);
			return visibilityToApply;
		}
	}

	public static void hideNavigationBar(final Activity act) {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {

			@Override
			public void runOnUIThread() {
				if (ApiTools.isFlagSystemUICompatible()) {
					// setSystemUiVisibility replaces all the bits, so status-bar bits set earlier
					// by setFullScreenAutoHideStatusBarAndNavigationBar are cleared here, leaving
					// only the immersive set.
					act.getWindow().getDecorView().setSystemUiVisibility(getVisibilityForImmersive());
				}

			}
		});
	}

	/**
	 * Shared by hideNavigationBar and setFullScreenAutoHideStatusBarAndNavigationBar, so a change
	 * here affects both.
	 */
	@SuppressLint("InlinedApi")
	public static int getVisibilityForImmersive() {
		// sticky immersive mode, navigation bar hidden, low profile
		return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	/**
	 * Returns WindowManager.LayoutParams flags, not system UI bits.
	 */
	public static int getCurrentVisibilityFlags(Activity activity) {
		MyLog.debug("===========  Themes getCurrentVisibilityFlags : " + activity.getWindow().getAttributes().flags);
		return activity.getWindow().getAttributes().flags;
	}

	public int getCurrentVisibilityFlags() {
		MyLog.debug("===========  Themes getCurrentVisibilityFlags : " + mActivity.getWindow().getAttributes().flags);
		return mActivity.getWindow().getAttributes().flags;
	}

	/**
	 * The value's meaning depends on the API check: decor-view system UI bits on one path, window
	 * flags on the other.
	 */
	public static int getCurrentVisibility(Activity activity) {
		if (ApiTools.isSystemUIVisibility()) {
			return activity.getWindow().getDecorView().getSystemUiVisibility();
		} else {
			return getCurrentVisibilityFlags(activity);
		}
	}

	/***
	 * 
	 * @param activity
	 * @param wantedAlpha
	 *            [0.0;1.0]
	 */
	public static void setLuminosity(Activity activity, float wantedAlpha) {
		// screenBrightness affects only this window; values from 0.0 to 1.0 set the level, and a
		// negative value such as BRIGHTNESS_OVERRIDE_NONE returns to the user's preference.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = wantedAlpha;
		activity.getWindow().setAttributes(params);
	}

	/***
	 * Exemple d'utilisation :
	 * <p/>
	 * <pre>
	 * {@code
	 * setActivityTransparent(activity, true);
	 * new Handler().postDelayed(new Runnable() {
	 * 		 	public void run() {
	 * 		 		setActivityTransparent(activity, false);
	 * 		 	}
	 * }, 2000);
	 * }
	 * </pre>
	 * 
	 * @param makeTransparentOrNot
	 */
	public static void setActivityTransparent(Activity activity, boolean makeTransparentOrNot) {
		// true runs the 1.0 to 0.5 animation and false runs the 0.5 to 1.0 one; only the drawing
		// changes, while the content view's alpha property stays the same.
		if (makeTransparentOrNot) {
			activity.getWindow().getDecorView().findViewById(android.R.id.content).startAnimation(getTransparenceEffet(false));
		} else {
			activity.getWindow().getDecorView().findViewById(android.R.id.content).startAnimation(getTransparenceEffet(true));
		}

	}

	/**
	 * Created lazily on first use and then shared by every activity and every call.
	 */
	private static AlphaAnimation alpha50to100;
	private static AlphaAnimation alpha100to50;

	/**
	 * transparence100 true gives the animation ending at full opacity; false gives the one ending
	 * at half opacity.
	 */
	public static AlphaAnimation getTransparenceEffet(boolean transparence100) {
		if (transparence100) {
			if (alpha50to100 == null) {
				alpha50to100 = new AlphaAnimation(0.5F, 1.0F);
				// Zero duration with setFillAfter(true) makes the end alpha apply at once and
				// persist after the animation finishes.
				alpha50to100.setDuration(0);
				alpha50to100.setFillAfter(true);
			}
			return alpha50to100;
		}
		if (alpha100to50 == null) {
			alpha100to50 = new AlphaAnimation(1.0F, 0.5F);
			alpha100to50.setDuration(0);
			alpha100to50.setFillAfter(true);
		}
		return alpha100to50;
	}
}
