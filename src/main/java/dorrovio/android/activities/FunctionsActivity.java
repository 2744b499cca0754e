package dorrovio.android.activities;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

import dorrovio.android.activities.listeners.ListenerActivities;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.AlertBox;

/**
 * Per-activity support object of the library's base activities: it registers the activity with
 * MApplication's NavigationHelper, keeps its visible (started) and running (resumed) state, reports
 * each lifecycle step to the NavigationHelper's activities-state listener, and shows the update
 * popup.
 */
public class FunctionsActivity {

	/** Key that an activity puts in onSaveInstanceState once it has been created. */
	public static final String ALREADY_CREATED = "alreadyCreated";

	private final Activity mActivity;
	private final boolean mActivityAlreadyCreated;
	private boolean mVisible = false;
	private boolean mRunning = false;

	public FunctionsActivity(Activity activity, Bundle savedInstanceState) {
		mActivity = activity;
		// False on a first creation with no saved state, and also for a saved state lacking the
		// key.
		mActivityAlreadyCreated = savedInstanceState != null && savedInstanceState.getBoolean(ALREADY_CREATED, false);
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * True when the activity is recreated from a state saved with ALREADY_CREATED.
	 */
	public boolean isActivityAlreadyCreated() {
		return mActivityAlreadyCreated;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void log(String message) {
		MyLog.debug("========= " + mActivity.getClass().getSimpleName() + " - " + message);
	}

	/**
	 * Looked up on each call, so a listener set on the NavigationHelper later is still reached.
	 */
	private ListenerActivities getListener() {
		return MApplication.getNavigationHelper().getActivitiesStateListener();
	}

	public void onCreated() {
		MApplication.getNavigationHelper().add(mActivity);
		getListener().onCreated(mActivity);
	}

	public void onStarted() {
		// The flag changes before the listener runs, so a listener asking the activity's isVisible
		// already gets the new value; the same holds in the other steps.
		mVisible = true;
		getListener().onStarted(mActivity);
	}

	/**
	 * The user is seen: the local notification counts its days without playing from here.
	 */
	public void onResumed() {
		mRunning = true;
		AccountTools.setLastSeen(mActivity, MyTime.getCurrentMs());
		getListener().onResumed(mActivity);
	}

	public void onPaused() {
		mRunning = false;
		getListener().onPaused(mActivity);
	}

	public void onStopped() {
		mVisible = false;
		getListener().onStopped(mActivity);
	}

	public void onDestroyed() {
		getListener().onDestroyed(mActivity);
	}

	public void onSavedInstanceState() {
		getListener().onSavedInstanceState(mActivity);
	}

	public void onNewIntented() {
		getListener().onNewIntented(mActivity);
	}

	/**
	 * Checks the online version (CheckAppInfos.checkUpdate); when a newer one exists, shows the
	 * update popup that opens the store page of the rescue package, or else of this app. The
	 * result is then handed on to the listener, which may be null.
	 */
	public void checkUpdateAndDisplayAlertBox(final ListenerCheckUpdate listener) {
		CheckAppInfos.getInstance(mActivity).checkUpdate(new ListenerCheckUpdate() {
			@Override
			public void onNeedToUpdate(int newVersionCode, String message, boolean forceNewVersion, String rescuePackage, HashMap<String, String> values) {
				// The popup is shown whatever forceNewVersion says; the flag is only passed on to
				// the listener.
				String packageName = rescuePackage != null ? rescuePackage : mActivity.getPackageName();
				new AlertBox(mActivity).popupUpdate(message, Url.MARKET_APP(packageName));
				if (listener != null) listener.onNeedToUpdate(newVersionCode, message, forceNewVersion, rescuePackage, values);
			}

			@Override
			public void onNoUpdateNeeded(HashMap<String, String> values) {
				if (listener != null) listener.onNoUpdateNeeded(values);
			}

			@Override
			public void onError(String message) {
				// Errors are only logged and handed on; no popup is shown.
				log("checkUpdate error : " + message);
				if (listener != null) listener.onError(message);
			}
		});
	}
}
