/*
 * Keeps one static Google Analytics setup per process: a lookup of analytics ids by package name,
 * a shared application context, and four lazily built trackers. One tracker uses the app's own id,
 * and the others take similar-app, auto-promotion and notification events. The constructor, meant
 * for the Application, stores the context and the app id before any tracker exists, and the send
 * methods can also supply the context on first use. Each send method fetches its tracker and hands
 * the event to sendEvent, which builds and sends the hit and swallows errors. The three shared
 * trackers use the calling app's package name as the event category.
 */
package dorrovio.android.googlegms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * Looks up the analytics id for each app by package name. A package put twice is put with the
 * same id both times.
 */
public class Analytics {
	
	// analytics id of each app, looked up by package name
	private static final HashMap<String, String> IDS_BY_PACKAGENAME = new HashMap<String, String>() {
		{
			put("nintenda.calculmental", "UA-11111111-1");
			put("com.taltafen.canyonsmash", "UA-11111111-11");
			put("com.taltafen.ghostman.smove", "UA-11111111-14");
			put("com.taltafen.orbit.jumper", "UA-11111111-12");
			put("com.taltafen.smove", "UA-11111111-13");
			put("com.nintenda.goup", "UA-11111111-6");
			put("com.sampledev.freemastermind", "UA-11111111-4");
			put("com.sampledev.puissance4", "UA-11111111-10");
			put("com.sampledevstudio.hundredballs", "UA-11111111-5");
			put("com.sampledevstudio.makethemjump", "UA-11111111-8");
			put("com.sampledevstudio.squaro", "UA-11111111-7");
			put("com.sampleteam.dodgetheseballs", "UA-11111111-9");
			put("nintenda.calculmental", "UA-11111111-1");
			put("nintenda.epiano", "UA-11111111-2");
			put("nintenda.savemybitcoin", "UA-11111111-3");
			put("nintenda.calculsoldes", "UA-22222222-3");
			put("nintenda.cards", "UA-22222222-13");
			put("nintenda.decibel", "UA-22222222-7");
			put("nintenda.dice", "UA-22222222-10");
			put("nintenda.flappypig", "UA-22222222-15");
			put("nintenda.flashlight", "UA-22222222-8");
			put("nintenda.decibel", "UA-22222222-7");
		}
	};
	/**
	 * Returns the id mapped to the package name, or null when the package has no entry, and logs
	 * the result either way.
	 */
	public static String getAnalyticsId(String packageName) {
		String analyticsId = IDS_BY_PACKAGENAME.get(packageName);
		MyLog.debug("========================== Analytics - getAnalyticsId(packageName="+packageName+") - analyticsId="+analyticsId);
		return analyticsId;
	}
	
	private static final String ACCOUNT_JB = "UA-22222222";
	private static final String ACCOUNT_TALTAFEN_FR = "UA-11111111";
	
	/* In order to send hits:
	 •Set the INTERNET and ACCESS_NETWORK_STATE permissions in AndroidManifest.xml.
	 •Create a tracker.
	 •Set the screen views and/or send events via the tracker.
	 */
	
	private static Tracker mAppTracker;
	/**
	 * Each tracker is built once by its getter and then reused, so changing the matching id
	 * afterwards has no effect on it.
	 */
	private static Tracker mSimilarAppsTracker;
	private static Tracker mAutoPromotionTracker;
	private static Tracker mNotificationsTracker;
	/**
	 * Shared by every tracker getter. While it is null the getters return null and no event is
	 * sent. It is set by the constructor, or by the first send method that finds it null.
	 */
	public static Context mContext;
	/**
	 * Read only when the app tracker is first built, so it must be set, normally by the
	 * constructor, before the first getAppTracker or sendAppEvent call.
	 */
	public static String ID_ANALYTICS_APP;
	public static String ID_ANALYTICS_SIMILAR_APPS   = "UA-33333333-1";
	public static String ID_ANALYTICS_AUTO_PROMOTION = "UA-33333333-2";
	public static String ID_ANALYTICS_NOTIFICATIONS  = "UA-33333333-3";
	public static final String ACTION_OPENED = "opened";
	public static final String ACTION_CLOSED = "closed";
	public static final String ACTION_DISPLAYED = "displayed";
	public static final String LABEL_SIMILAR_APP = "SIMILAR_APP";
	public static final String LABEL_AUTO_PROMOTION = "AUTO_PROMOTION";
	public static final String LABEL_NOTIFICATIONS = "NOTIFICATIONS";
	
	/* IN Application */
	public Analytics(Application application, String id, boolean setLog) {
		// Stores the application context in the static field that all tracker getters share. A
		// second instance replaces it and the app id, but trackers already built keep their old
		// ids.
		mContext = application.getApplicationContext();
		ID_ANALYTICS_APP = id;
		// enableAutoActivityReports needs the Application, so it is done here once for the whole
		// app rather than per activity.
		GoogleAnalytics.getInstance(mContext).enableAutoActivityReports(application);
		if (setLog) setLog(mContext);
	}
	
	/* Log */
	public static void setLog(Context context) {
		MyLog.debug("========== Analytics.java - setLog");
		// Changes the log level of the shared GoogleAnalytics logger; the constructor calls this
		// only when setLog is true.
		GoogleAnalytics.getInstance(context).getLogger().setLogLevel(0);
	}
	
	/* APP TRACKER */
	public synchronized static Tracker getAppTracker() {
		// Synchronized so two threads cannot both see null and build two trackers. With no context
		// set yet, the method returns null and tries again on the next call.
		if (mAppTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getAppTracker");
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
			// Uses whatever ID_ANALYTICS_APP holds at this moment; because the tracker is cached,
			// an id set later is never picked up.
			mAppTracker = analytics.newTracker(ID_ANALYTICS_APP);
			mAppTracker.enableAutoActivityTracking(true);			// Send automatically when activity change event
			mAppTracker.setSampleRate(100); 						// send 100 percents of the traffic
			mAppTracker.enableExceptionReporting(true);
			mAppTracker.setSessionTimeout(-1);
		}
		return mAppTracker;
	}
	
	/* SIMILAR APPS TRACKER */
	private synchronized static Tracker getSimilarAppsTracker() {
		// Built like the app tracker but without automatic activity tracking, so it carries only
		// the events sent through sendSimilarAppsEvent.
		if (mSimilarAppsTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getSimilarAppsTracker");
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
			mSimilarAppsTracker = analytics.newTracker(ID_ANALYTICS_SIMILAR_APPS);
			mSimilarAppsTracker.setSampleRate(100); 				// send 100 percents of the traffic
			mSimilarAppsTracker.enableExceptionReporting(true);
			mSimilarAppsTracker.setSessionTimeout(-1);
		}
		return mSimilarAppsTracker;
	}
	
	/* AUTO PROMOTION TRACKER */
	private synchronized static Tracker getAutoPromotionTracker() {
		// The same lazy, synchronized build as the other getters, using the auto-promotion id.
		if (mAutoPromotionTracker == null&& mContext != null) {
			MyLog.debug("========== Analytics.java - getAutoPromotionTracker");
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
			mAutoPromotionTracker = analytics.newTracker(ID_ANALYTICS_AUTO_PROMOTION);
			mAutoPromotionTracker.setSampleRate(100); 				// send 100 percents of the traffic
			mAutoPromotionTracker.enableExceptionReporting(true);
			mAutoPromotionTracker.setSessionTimeout(-1);
		}
		return mAutoPromotionTracker;
	}
	
	/* NOTIFICATIONS TRACKER */
	private synchronized static Tracker getNotificationsTracker() {
		// The same lazy, synchronized build as the other getters, using the notifications id.
		if (mNotificationsTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getAutoPromotionTracker");
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
			mNotificationsTracker = analytics.newTracker(ID_ANALYTICS_NOTIFICATIONS);
			mNotificationsTracker.setSampleRate(100); 				// send 100 percents of the traffic
			mNotificationsTracker.enableExceptionReporting(true);
			mNotificationsTracker.setSessionTimeout(-1);
		}
		return mNotificationsTracker;
	}
	
	/* EVENTS */
	public static void sendEvent(Tracker tracker, String category, String action, String label, Long value) {
		// A null tracker, which the getters return when no context is set, makes the call do
		// nothing.
		if (tracker != null) {
			try {
				MyLog.debug("========== Analytics.java - Event sent : "+category+" - "+action+" - "+label);
				// The category is always set, even when null, while action, label and value are
				// added only when they are non-null, so a null field stays unset on the hit.
				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
				eventBuilder.setCategory(category);
				if (action != null) eventBuilder.setAction(action);//ex: OPENED, CLOSED, DISPLAYED
				if (label  != null) eventBuilder.setLabel(label); //ex: similar_apps_dg, similar_apps_jb
				if (value  != null) eventBuilder.setValue(value); //ex: 1000
				tracker.send(eventBuilder.build());
			} catch (Exception e) {
				// Any exception from building or sending is logged and dropped, so an analytics
				// failure never reaches the caller.
				MyLog.error("========== Analytics.java - Error sendEvent - sent : "+category+" - "+action+" - "+label+"\nError : "+e.toString());
			}
		}
	}
	
	public static void sendAppEvent(Context context, String category, String action, String label, Long value) {
		// Fills the shared context only when none is set, so the first context seen is kept. This
		// path does not set ID_ANALYTICS_APP, which the app tracker still depends on.
		if (Analytics.mContext == null) Analytics.mContext = context;
		MyLog.debug("app event");
		sendEvent(getAppTracker(), category, action, label, value);
	}
	
	public static void sendSimilarAppsEvent(Context context, String action, String label, Long value) {
		if (Analytics.mContext == null) Analytics.mContext = context;
		MyLog.debug("similarapps event");
		// The calling app's package name becomes the category. For example, an app whose package
		// is x.y sends category x.y with whatever action and label are given.
		sendEvent(getSimilarAppsTracker(), Analytics.mContext.getPackageName(), action, label, value);
	}
	
	public static void sendAutoPromotionEvent(Context context, String action, String label, Long value) {
		if (Analytics.mContext == null) Analytics.mContext = context;
		MyLog.debug("autopromotion event");
		sendEvent(getAutoPromotionTracker(), Analytics.mContext.getPackageName(), action, label, value);
	}
	
	public static void sendNotificationsEvent(Context context, String action, String label, Long value) {
		if (Analytics.mContext == null) Analytics.mContext = context;
		MyLog.debug("notifications event");
		sendEvent(getNotificationsTracker(), Analytics.mContext.getPackageName(), action, label, value);
	}
	
	/* REPORTING the activity lifecycle */
	/* In Activity.onStart add: */
	public static void startReport(Activity activity) {
		MyLog.debug("========== Analytics.java - startReport");
		// Uses the activity as the context for the GoogleAnalytics instance, so this works even
		// when mContext was never set; it pairs with stopReport.
		GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
	}
	/* In Activity.onStop add: */
	public static void stopReport(Activity activity) {
		MyLog.debug("========== Analytics.java - stopReport");
		GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
	}
	
}
