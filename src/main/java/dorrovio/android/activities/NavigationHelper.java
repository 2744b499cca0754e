/*
 * Keeps a process-wide registry of live activities and opens screens or brings them forward on
 * request. All state is static, so every instance shares the same registry, listener and context;
 * the context constructor only replaces that shared context. Activities enter through add and
 * leave through remove, finish or the default listener's onDestroyed. goTo launches from a
 * registered activity when one exists and otherwise falls back to open, which needs a context from
 * the constructor, the application or the registry.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import dorrovio.android.activities.listeners.ListenerActivities;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.utils.MyLog;

public class NavigationHelper {
	
	private static ListenerActivities mListener;
	private static Context mContext;
	
	/**
	 * Keyed by simple class name, so at most one activity per name is tracked: a second instance
	 * of the same class replaces the first, and same-named classes in different packages share one
	 * slot.
	 */
	private static HashMap<String, Activity> activities = new HashMap<String, Activity>();

	public NavigationHelper() {
		
	}

	public NavigationHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * The default listener only logs lifecycle events, except onDestroyed, which also drops the
	 * activity from the registry so get no longer returns it.
	 */
	private void createBasicListener() {
		mListener = new ListenerActivities() {
			
			@Override
			public void onStopped(Activity instance) {
				MyLog.debug("============= NavigationHelper - onStopped : " + instance.getClass().getSimpleName());
				
			}
			
			@Override
			public void onStarted(Activity instance) {
				MyLog.debug("============= NavigationHelper - onStarted : " + instance.getClass().getSimpleName());
				
			}
			
			@Override
			public void onSavedInstanceState(Activity instance) {
				MyLog.debug("============= NavigationHelper - onSavedInstanceState : " + instance.getClass().getSimpleName());
				
			}
			
			@Override
			public void onResumed(Activity instance) {
				MyLog.debug("============= NavigationHelper - onResumed : " + instance.getClass().getSimpleName());
				
			}
			
			@Override
			public void onPaused(Activity instance) {
				MyLog.debug("============= NavigationHelper - onPaused : " + instance.getClass().getSimpleName());
				
			}
			
			@Override
			public void onNewIntented(Activity instance) {
				MyLog.debug("============= NavigationHelper - onNewIntented : " + instance.getClass().getSimpleName());
				
			}
			
			@Override
			public void onDestroyed(Activity instance) {
				remove(instance);
				MyLog.debug("============= NavigationHelper - onDestroyed : " + instance.getClass().getSimpleName());
				
			}
			
			@Override
			public void onCreated(Activity instance) {
				MyLog.debug("============= NavigationHelper - onCreated : " + instance.getClass().getSimpleName());
				
			}
		};
	}
	
	public void setActivitiesStateListener(ListenerActivities listener) {
		mListener = listener;
	}
	
	/**
	 * Created lazily on first read unless a listener was set; a listener passed to
	 * setActivitiesStateListener replaces the default and with it the removal on destroy.
	 */
	public ListenerActivities getActivitiesStateListener() {
		if (mListener == null) createBasicListener();
		return mListener;
	}

	
	public void add(Activity activity) {
		MyLog.debug("============== NavigationHelper - add : " + activity.getClass().getSimpleName());
		activities.put(activity.getClass().getSimpleName(), activity);
	}

	public Activity get(String activityPath) {
		MyLog.debug("============== NavigationHelper - get : " + activityPath);
		return activities.get(activityPath);
	}
	
	public Activity get(Class<?> activityClass) {
		return get(activityClass.getSimpleName());
	}
	
	public void remove(Activity activity) {
		activities.remove(activity.getClass().getSimpleName());
	}
	
	public void remove(Class<?> activityClass) {
		activities.remove(activityClass.getSimpleName());
	}
	
	/**
	 * Only activities extending MActivity or MBaseGameActivity report visibility; any other
	 * registered type, or no registered instance, yields false.
	 */
	public boolean isVisible(Class<?> activityClass) {
		MyLog.debug("============== NavigationHelper - isVisible : " + activityClass);
		Activity act = activityClass == null ? null : activities.get(activityClass.getSimpleName());
		if (act != null) 
			if (act instanceof MActivity) return ((MActivity) act).isVisible();
			else if (act instanceof MBaseGameActivity) return ((MBaseGameActivity) act).isVisible();
		MyLog.debug("============== NavigationHelper - isVisible = false because act = null - " + activityClass.getSimpleName());
		return false;
	}
	
	public boolean isRunning(Class<?> activityClass) {
		MyLog.debug("============== NavigationHelper - isRunning : " + activityClass);
		Activity act = get(activityClass);
		if (act != null) 
			if (act instanceof MActivity) return ((MActivity) act).isRunning();
			else if (act instanceof MBaseGameActivity) return ((MBaseGameActivity) act).isRunning();
		MyLog.debug("============== NavigationHelper - finish act = null - isRunning = false : " + activityClass.getSimpleName());
		return false;
	}
	
	public void finish(Class<?> activityClass) {
		Activity act = get(activityClass);
		if (act != null) {
			MyLog.debug("============== NavigationHelper - finish : " + activityClass.getSimpleName());
			act.finish();
			// Removed at once rather than on onDestroyed, so a later get for this class returns
			// null immediately.
			remove(act);
		} else MyLog.debug("============== NavigationHelper - finish act = null : " + activityClass.getSimpleName());
	}
	
	public static void goTo(Activity activity, Class<?> activityClass,
			Bundle extras) {
		Intent i = new Intent(activity, activityClass);
		if (extras != null) i.putExtras(extras);
		
		// REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a
		// new one, and SINGLE_TOP hands the intent to the target when it is already on top.
		activity.startActivity(i
			.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
			.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
			);
		MyLog.debug("============== NavigationHelper - goTo : " + activityClass.getSimpleName());
	}
	
	public void goTo(Class<?> activityClass,
			Bundle extras) {
		Activity previousActivity;
		// HashMap iteration has no defined order, so the launching activity is whichever non-null
		// entry comes first, not necessarily the one on screen.
		for (Map.Entry<String, Activity> act : activities.entrySet()) {
			previousActivity = act.getValue();
			if (previousActivity != null) {
				goTo(previousActivity, activityClass, extras);
				return;
			}
		}
		// Reached when the registry is empty or holds only null values.
		open(activityClass, extras);
	}
	
	public void open(Class<?> activityClass, Bundle extras) {
		// Context lookup order is the context from the constructor, then the application context,
		// then any registered activity; whichever is found is kept for later calls.
		if (mContext == null) {
			mContext = MApplication.getAppContext();
			if (mContext == null) {
				// fall back on any known activity as context
				for (Map.Entry<String, Activity> act : activities.entrySet()) {
					if (act.getValue() != null) {
						mContext = act.getValue();
						break;
					}
				}
			}
		} 
		if (mContext != null) {
			Intent i = new Intent(mContext, activityClass);
			if (extras != null) i.putExtras(extras);
			// NEW_TASK is set because the context may not be an activity, and starting an activity
			// from a non-activity context requires it.
			mContext.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			MyLog.debug("============== NavigationHelper - open : " + activityClass.getSimpleName());
		} else {
			MyLog.debug("============== NavigationHelper - open - error mContext = null : " + activityClass.getSimpleName()); 
		}
	}
}
