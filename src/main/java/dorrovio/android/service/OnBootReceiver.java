/*
 * On receiving its broadcast, runs an optional registered callback. It then reschedules each
 * background service whose stored active flag is true and logs the ones it skips.
 */
package dorrovio.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.MyServices.ServicesType;
import dorrovio.android.service.listeners.ListenerOnBoot;

public class OnBootReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so it holds only a listener set in the current process; when it is null, the
	 * callback step is skipped.
	 */
	static ListenerOnBoot LISTENER;
	public static void setOnBootListener(ListenerOnBoot listener) {
		MyLog.error("OnBootServicesReceiver setOnBootListener() " + "dorrovio");
		LISTENER = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.error("OnBootServicesReceiver onReceive() " + "dorrovio");
		
		// Runs before the flags are read, so any flag changes it makes take effect in this same
		// pass.
		if(LISTENER!=null)	LISTENER.onBoot(context, intent);
		
		// Flags default to false, so a service that was never enabled is not rescheduled.
		if(MyServices.isServiceActive(context, ServicesType.PUSH_NOTIF)){
			MyServices.checkPushNotifications(context);
			MyLog.log("checkPushNotificationsService active");
		}
		else MyLog.log("checkPushNotificationsService NO active");
		
		if(MyServices.isServiceActive(context, ServicesType.LOCAL_NOTIF)){
			MyServices.checkLocalNotification(context);
			MyLog.log("checkLocalNotificationService active");
		}
		else MyLog.log("checkPushNotificationsService NO active");
		
		if(MyServices.isServiceActive(context, ServicesType.UPDATE_USER)){
			MyServices.updateUserDaily(context);
			MyLog.log("updateUserDaily active");
		}
		else MyLog.log("updateUserDaily NO active");
		
		if(MyServices.isServiceActive(context, ServicesType.UPDATE_ADS_POSITIONS)){
			MyServices.updateAdsPositionsDaily(context);
			MyLog.log("updateAdsPositionsDaily active");
		}
		else MyLog.log("updateAdsPositionsDaily NO active");
	}
}
