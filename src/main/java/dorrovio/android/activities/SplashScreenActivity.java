package dorrovio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ThemesNew;

/**
 * Splash screen shown for SPLASH_SHOW_TIME ms before opening the next activity. It takes its
 * settings either from intent extras, when started through startActivity, or else from the static
 * fields filled by set().
 */
public class SplashScreenActivity extends MActivityImmersive {

	private static final String IMG_BACKGROUND 		= "imgBackground";
	private static final String IMG_CENTER 			= "imgCenter";
	private static final String TXT_BOTTOM 			= "txtBottom";
	private static final String TXT_ACTION_BAR 		= "txtActionBar";
	private static final String COLOR_BACKGROUND 	= "colorBackground";
	private static final String ACTIVITY_LAUNCH 	= "actToLaunch";
	private static final String FROM_INTENT 		= "fromIntent";
	
	/**
	 * Static settings read by onCreate only when the intent lacks the FROM_INTENT flag.
	 * activityToLaunch is also overwritten from the intent extras, so the value a later launch
	 * sees is the last one written.
	 */
	public static Class<?> activityToLaunch 			= null;
	public static String txtBottom 						= null;
	public static String txtActionBar 					= null;
	public static Integer imgBackground 				= null;
	public static Integer imgCenter 					= null;
	
	/**
	 * Delay in milliseconds, slept on a background thread. Changing it affects every splash shown
	 * afterwards.
	 */
	public static int SPLASH_SHOW_TIME = 5000;

	
	/**
	 * 
	 * @param context used to start the activity
	 * 
	 * @param activityToLaunch activity to launch
	 * 
	 * @param txtActionBar if not null add its text to the actionbar 
	 * (if null the actionbar will be disabled and so hidden)
	 * 
	 * @param txtBottom text to add at the bottom of the screen,
	 * set to null to nothing to display.
	 * 
	 * @param imgCenter image to add at the centor of the screen
	 * if set to null no image will be displayed.
	 *  
	 * @param imgBackground if not null set as background to this activity.
	 * 
	 * @param colorBackground use this color if imgBackground is set to null.
	 * 
	 */
	public static void startActivity(Context context, Class<?> activityToLaunch, String txtActionBar, String txtBottom, Integer imgCenter, Integer imgBackground, int colorBackground) {
		// Null text and image arguments are left out of the extras, so onCreate can tell "not
		// given" apart from a value. The color and the target class are always put.
		Intent intent = new Intent(context, SplashScreenActivity.class);
		// flag checked in onCreate to read the properties from the intent
		intent.putExtra(FROM_INTENT, true);
		if (txtBottom!=null)	intent.putExtra(TXT_BOTTOM, txtBottom);
		if (imgCenter!=null)	intent.putExtra(IMG_CENTER, imgCenter);
		if (imgBackground!=null)	intent.putExtra(IMG_BACKGROUND, imgBackground);
		if (txtActionBar!=null)		intent.putExtra(TXT_ACTION_BAR, txtActionBar);
		intent.putExtra(COLOR_BACKGROUND, colorBackground);
		intent.putExtra(ACTIVITY_LAUNCH, activityToLaunch);
		context.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		log("SPLASH ACTIVITY");
		
		setContentView(R.layout.activity_splashscreen);
		ThemesNew.setFullScreen(this, true);
		
		checkUpdateAndDisplayAlertBox(null);
		
		/*
		 * case where this @klass hasn't been start from
		 * function @startActivity of this class, we don't have 
		 * any intent properties
		 */
		final Bundle extras = getIntent().getExtras();
		// Without the FROM_INTENT flag, for example when the activity is opened directly from the
		// launcher, the static fields are used instead of the extras.
		if (extras!=null && extras.getBoolean(FROM_INTENT, false)) {

			if (extras.getString(TXT_ACTION_BAR, null)!=null){
				ThemesNew.showActionBar(this, true);
				// show custom actionbar title
				setTitle(extras.getString(TXT_ACTION_BAR, null));
			}
			else {
				ThemesNew.showActionBar(this, false);
			}
			
			// image center
			try {
				((ImageView)findViewById(R.id.imgCenter)).setImageResource(extras.getInt(IMG_CENTER, 0));
			} catch (Exception e) {}
			
			// text bottom
			try {
				((TextView)findViewById(R.id.txtBottom)).setText(Html.fromHtml(extras.getString(TXT_BOTTOM, "")));
			} catch (Exception e) {}
			
			// background: the image if given, otherwise the color
			try {
				// containsKey is checked rather than a default value, because 0 could not be told
				// apart from a missing image. The color is used only when no background image was
				// put.
				if (extras.containsKey(IMG_BACKGROUND))
					findViewById(R.id.layoutBackground).setBackgroundResource(extras.getInt(IMG_BACKGROUND));
				else
					findViewById(R.id.layoutBackground).setBackgroundColor(extras.getInt(COLOR_BACKGROUND, Color.BLUE));
			} catch (Exception e) {}
			
			// A missing extra gives null here, and onPostExecute then falls back to the package
			// launch intent.
			activityToLaunch = (Class<?>)extras.get(ACTIVITY_LAUNCH);
			MyLog.debug("CLASS NAME IS :"+(activityToLaunch==null?"class is null":activityToLaunch.getCanonicalName()));
		}
		else {
			if (txtActionBar!=null){
				ThemesNew.showActionBar(this, true);
				// show custom actionbar title
				setTitle(txtActionBar);
			}
			else {
				ThemesNew.showActionBar(this, false);
			}
			
			// image center
			try {
				((ImageView)findViewById(R.id.imgCenter)).setImageResource(imgCenter);
			} catch (Exception e) {}
			
			// text bottom
			try {
				((TextView)findViewById(R.id.txtBottom)).setText(Html.fromHtml(txtBottom));
			} catch (Exception e) {}
			
			// background
			try {
				// When imgBackground is null, Color.BLUE is passed as a resource id, not as a
				// color. Any resulting exception is swallowed by the catch, so the background
				// stays as the layout defines it.
				findViewById(R.id.layoutBackground).setBackgroundResource(imgBackground!=null?imgBackground:Color.BLUE);
			} catch (Exception e) {}
		}
		
		// The task runs after the views are set up. Its onPostExecute reads activityToLaunch at
		// that time, so a set() made during the wait still takes effect.
		new BackgroundSplashTask().execute();
	}

	


	/**
	 * Waits SPLASH_SHOW_TIME off the UI thread, then starts the next activity and finishes this
	 * one on the UI thread.
	 */
	private class BackgroundSplashTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// An interrupt ends the wait early, and the next activity is still started.
				Thread.sleep(SPLASH_SHOW_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			Intent intent = null;
			// user has defined an activity to launch
			if (activityToLaunch!=null){
				// get the next activity and start it
				intent = new Intent(SplashScreenActivity.this, activityToLaunch);
			}
			// user hasn't defined any activty get the first activity to launch
			else {
				// Used when no class was given. Gives the launcher intent of this package, which
				// is null when the package has none.
				intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			}

			SplashScreenActivity.this.startActivity(intent);
			// Finishing removes the splash from the back stack, so Back does not return to it.
			SplashScreenActivity.this.finish();
		}
	}	

	
	/**
	 * 
	 * @param activityToLaunch activity to launch when the splashscreen
	 * will be finished
	 * 
	 * @param txtActionBar if not null add its text to the actionbar 
	 * (if null the actionbar will be disabled and so hidden)
	 * 
	 * @param txtBottom text to add at the bottom of the screen,
	 * set to null to nothing to display.
	 * 
	 * @param imgCenterResId image to add at the centor of the screen
	 * if set to null no image will be displayed.
	 *  
	 * @param imgBackgroundResId if not null set as background to this activity.
	 * 
	 */
	public static void set(Class<?> activityToLaunch, String txtActionBar, String txtBottom, Integer imgCenterResId, Integer imgBackgroundResId) {
		// Only stores values for the next start that does not go through startActivity. It does
		// not launch anything.
		SplashScreenActivity.activityToLaunch = activityToLaunch;
		SplashScreenActivity.txtBottom = txtBottom;
		SplashScreenActivity.imgCenter = imgCenterResId;
		SplashScreenActivity.imgBackground = imgBackgroundResId;
		SplashScreenActivity.txtActionBar = txtActionBar;
	}
}
