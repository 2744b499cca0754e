/*
 * Acts as an invisible relay. A notification or promotion builds its intent with
 * createSendEventIntent; when opened, this activity reads the prefixed extras, optionally cancels
 * the notification, sends an analytics event, forwards to a web address or an in-app class, and
 * finishes at once. The builder and onCreate must agree on the PREFIX-joined keys, and any caller
 * extras travel alongside them to the target.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import dorrovio.android.googlegms.Analytics;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.Notif;

public class SendEvent extends Activity {
    
	public static String PREFIX = "SendEvent_"; 
	public static String EVENT_TYPE = "eventType"; 
	public static String ACTION_EVENT = "actionEvent"; 
	public static String LABEL_EVENT = "labelEvent";
	public static String CONTENT_BUTTON = "contentButton";
	public static String AUTO_CANCEL_NOTIF = "autoCancel";
	public static String ACTION_BUTTON = "actionButton";
	
	public static String ACTION_SHOW_PUSH_NOTIF = "showNotifPush";
	public static String ACTION_SHOW_LOCAL_NOTIF = "showLocalNotif";
	public static String ACTION_OPEN_PUSH_NOTIF = "openPushNotif";
	public static String ACTION_OPEN_LOCAL_NOTIF = "openLocalNotif";
	public static String DISMISS = "dismiss";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Transition animation is turned off here and again after finish, so the relay neither
	    // animates in nor out.
	    overridePendingTransition(0, 0);
	    setContentView(new View(this));
	    
	    // The window is given small fixed dimensions and offsets so the short-lived activity draws
	    // almost nothing.
	    WindowManager.LayoutParams windowParams=getWindow().getAttributes();
	    windowParams.x=-20;
	    windowParams.height=10;
	    windowParams.width=20;
	    windowParams.y=-10;
	    getWindow().setAttributes(windowParams);
	    
	    String autoPromotionEvent = null, urlToGo = null, classPathName = null;
	    int id = 0;
	    boolean autoCancel = false;
		if (getIntent().getExtras() != null) {
			Bundle extra = getIntent().getExtras();
			autoPromotionEvent = extra.getString(PREFIX+ACTION_EVENT);
			String labelEvent = extra.getString(PREFIX+LABEL_EVENT);
			urlToGo = extra.getString(PREFIX+"url");
			classPathName = extra.getString(PREFIX+"classPathName");
			id = extra.getInt( PREFIX+"id", 0);
			autoCancel = extra.getBoolean(PREFIX+AUTO_CANCEL_NOTIF, false);
			String eventType = extra.getString(PREFIX+EVENT_TYPE);
			
			// The notification is cancelled before the target opens, using the id stored by the
			// builder; a missing id reads as 0.
			if (autoCancel) {
				Notif.cancelNotification(this, id);
			}
			
			Intent i = null;
			
			// A URL wins over a class name when both are present; with neither, no intent is built
			// and only the analytics event is sent.
			if (urlToGo != null) {
				i = new Intent(Intent.ACTION_VIEW)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(urlToGo));
			} else if (classPathName != null) {
				i = new Intent(this, TypesVar.getClassFromString(classPathName)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			// Switching on a null string throws NullPointerException, so a missing type is mapped
			// to "default" first.
			if (eventType == null) eventType = "default";
			switch (eventType) {
			case "AUTO_PROMOTION":
				// The label joins labelEvent with the URL, or with the class name when there is no
				// URL: label "promo" with class "a.b.Game" gives "promo_a.b.Game", and with
				// neither present it becomes "promo_null".
				Analytics.sendAutoPromotionEvent(this, autoPromotionEvent, labelEvent+"_"+ (urlToGo == null ? classPathName : urlToGo), null);
				break;
			case "NOTIFICATIONS":
				Analytics.sendNotificationsEvent(this, autoPromotionEvent, labelEvent+"_"+ (urlToGo == null ? classPathName : urlToGo), null);
				break;
			case "SIMILAR_APP":
				Analytics.sendSimilarAppsEvent(this, autoPromotionEvent, labelEvent+"_"+ (urlToGo == null ? classPathName : urlToGo), null);
				break;
			default:
				Analytics.sendAppEvent(this, "SendEvent", autoPromotionEvent, labelEvent + "_"+ (urlToGo == null ? classPathName : urlToGo), null);
				break;
			}
			
			if (i != null) { 
				// set all the extras to the intent 
				for (String key : extra.keySet()) { 
					// Every extra, the SendEvent_ keys included, is passed through
					// TypesVar.stringValue before reaching the target.
					i.putExtra(key, TypesVar.stringValue(extra.get(key))); 
				}
				// start the activity, ignoring launch failures
				try {
					startActivity(i);
				} catch (Exception e) {
				}
			}
		}
		MyLog.debug("================================ SendEvent.java onCreate : " 
				+ " id=" + id 
				+ " - autoCancelNotif="+autoCancel
				+ " - classPathName=" + classPathName
				+ " - urlToGo=" + urlToGo
				+" - action : " + getIntent().getAction()
				);
		finish();
		overridePendingTransition(0, 0);
	}
	
    
	/**
	 * Convenience form with notification id 0 and no auto-cancel, for intents not tied to a
	 * notification.
	 */
	public static Intent createSendEventIntent(Context context, 
			String eventType, 
			String actionEvent, 
			String labelEvent, 
			String urlToGo,
			String classPathNameToGo,
			HashMap<String, String> extras
			) {
		return createSendEventIntent(context, eventType, 0, false, actionEvent, labelEvent, urlToGo, classPathNameToGo, extras);
	}
		
	public static Intent createSendEventIntent(Context context, 
			String eventType, 
			Integer notificationId, 
			boolean autoCancelNotif, 
			String actionEvent, 
			String labelEvent, 
			String urlToGo,
			String classPathNameToGo,
			HashMap<String, String> extras
			) {
		MyLog.debug("========== SendEvent.java - createSendEventIntent :" 
				+ " id=" + notificationId 
				+ " - urlToGo=" + urlToGo
				+ " - classPathName=" + classPathNameToGo 
				);
		// The platform ignores extras when comparing intents, so the action set below is what
		// tells intents for different targets apart.
		Intent myIntent = new Intent(context, SendEvent.class);
		
		myIntent.putExtra(PREFIX+ACTION_EVENT, actionEvent);
		myIntent.putExtra(PREFIX+LABEL_EVENT, labelEvent);
		myIntent.putExtra(PREFIX+"url", urlToGo);
		myIntent.putExtra(PREFIX+"classPathName", classPathNameToGo);
		myIntent.putExtra(PREFIX+"id", notificationId);
		myIntent.putExtra(PREFIX+AUTO_CANCEL_NOTIF, autoCancelNotif);
		myIntent.putExtra(PREFIX+EVENT_TYPE, eventType);
		// action built from the target class and url
		myIntent.setAction(classPathNameToGo + ";" + urlToGo);
		// Caller extras are written last, so a key equal to one of the SendEvent_ keys overwrites
		// it.
		if (extras != null) for (Map.Entry<String, String> entry : extras.entrySet()) {
			myIntent.putExtra(entry.getKey(), entry.getValue());
		}
    	
    	return myIntent;
	}		
}
