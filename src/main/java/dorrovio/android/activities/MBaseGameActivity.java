package dorrovio.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.example.games.basegameutils.BaseGameActivity;

import dorrovio.android.objects.AlertBox;

/**
 * The library's base activity for Google Play Games: MActivity's lifecycle reporting on the
 * sign-in helper's BaseGameActivity (isSignedIn, getApiClient, beginUserInitiatedSignIn, signOut),
 * with an AlertBox and sign-in callbacks that subclasses may override.
 */
public class MBaseGameActivity extends BaseGameActivity {

	/**
	 * Null until onCreate has run. isVisible and isRunning allow for that; log needs onCreate
	 * done.
	 */
	protected FunctionsActivity mFunctionsActivity;

	protected AlertBox mAlert;

	/** Sign-in callbacks of the GameHelper; subclasses override what they need. */
	@Override
	public void onSignInSucceeded() {
		log("onSignInSucceeded");
	}

	@Override
	public void onSignInFailed() {
		log("onSignInFailed");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFunctionsActivity = new FunctionsActivity(this, savedInstanceState);
		// Ready for subclasses from onCreate on.
		mAlert = new AlertBox(this);
		mFunctionsActivity.onCreated();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// BaseGameActivity's onStart also starts the sign-in helper; the step is reported after
		// it.
		mFunctionsActivity.onStarted();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFunctionsActivity.onResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFunctionsActivity.onPaused();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mFunctionsActivity.onStopped();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFunctionsActivity.onDestroyed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only reported; putting ALREADY_CREATED into outState is left to subclasses.
		mFunctionsActivity.onSavedInstanceState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mFunctionsActivity.onNewIntented();
	}

	/** Between onStart and onStop. */
	public boolean isVisible() {
		return mFunctionsActivity != null && mFunctionsActivity.isVisible();
	}

	/** Between onResume and onPause. */
	public boolean isRunning() {
		return mFunctionsActivity != null && mFunctionsActivity.isRunning();
	}

	protected void log(String message) {
		mFunctionsActivity.log(message);
	}
}
