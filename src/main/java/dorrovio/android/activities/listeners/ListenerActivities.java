package dorrovio.android.activities.listeners;

import android.app.Activity;

/**
 * Lifecycle steps of the library's activities, reported by each of them to NavigationHelper.
 */
public interface ListenerActivities {
	/**
	 * Each method gets the activity whose step it is, called after that activity's own super call.
	 */
	public void onCreated(Activity instance);
	public void onStarted(Activity instance);
	public void onResumed(Activity instance);
	public void onPaused(Activity instance);
	public void onStopped(Activity instance);
	public void onDestroyed(Activity instance);
	public void onSavedInstanceState(Activity instance);
	public void onNewIntented(Activity instance);
}
