/*
 * Base activity that passes each lifecycle callback to a FunctionsActivity built in onCreate.
 * Every hand-off comes after the superclass call, so the helper updates its visible and running
 * flags and notifies the navigation listener only once the framework step is done.
 */
package dorrovio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;

/**
 * The library's base activity: creates its FunctionsActivity, registers with MApplication's
 * NavigationHelper and reports each lifecycle step to it.
 */
public class MActivity extends AppCompatActivity {

	protected FunctionsActivity mFunctionsActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Exists only from here on. Any earlier call reaching mFunctionsActivity would find it
		// null, which is why isVisible and isRunning check for it.
		mFunctionsActivity = new FunctionsActivity(this, savedInstanceState);
		mFunctionsActivity.onCreated();
	}

	@Override
	protected void onStart() {
		super.onStart();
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
		mFunctionsActivity.onSavedInstanceState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mFunctionsActivity.onNewIntented();
	}

	/** Between onStart and onStop. */
	public boolean isVisible() {
		// False before onCreate has built the helper.
		return mFunctionsActivity != null && mFunctionsActivity.isVisible();
	}

	/** Between onResume and onPause. */
	public boolean isRunning() {
		return mFunctionsActivity != null && mFunctionsActivity.isRunning();
	}

	/**
	 * Logged with this activity's simple class name as prefix.
	 */
	protected void log(String message) {
		mFunctionsActivity.log(message);
	}

	/**
	 * Shows the update popup on this activity when a newer version exists, then hands the result
	 * to the listener, which may be null.
	 */
	protected void checkUpdateAndDisplayAlertBox(ListenerCheckUpdate listener) {
		mFunctionsActivity.checkUpdateAndDisplayAlertBox(listener);
	}
}
