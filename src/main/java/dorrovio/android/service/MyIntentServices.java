package dorrovio.android.service;

import android.content.Context;

import dorrovio.android.service.base.MyIntentService;

/**
 * Schedules the four periodic services through MyIntentService (alarms that start an
 * IntentService), with the ids, periods and hours of MyServices. Each tick goes to the listener
 * registered under the id by MyServices.createListeners; a service already scheduled is not
 * started again.
 */
class MyIntentServices {

	static void checkPushNotifications(Context context) {
		schedule(context, MyServices.ID_SERVICE_PUSH_NOTIFICATION, MyServices.CHECK_PUSH_NOTIFICATIONS_MS, MyServices.START_HOUR_PUSH_NOTIFICATION, MyServices.STOP_HOUR_PUSH_NOTIFICATION);
	}

	static void checkLocalNotification(Context context) {
		schedule(context, MyServices.ID_SERVICE_LOCAL_NOTIFICATION, MyServices.CHECK_LOCAL_NOTIFICATION_MS, MyServices.START_HOUR_LOCAL_NOTIF, MyServices.STOP_HOUR_LOCAL_NOTIF);
	}

	static void updateUserDaily(Context context) {
		schedule(context, MyServices.ID_SERVICE_UPDATE_USER, MyServices.UPDATE_USER_MS, MyServices.START_HOUR_UPDATE_USER, MyServices.STOP_HOUR_UPDATE_USER);
	}

	static void updateAdsPositionsDaily(Context context) {
		schedule(context, MyServices.ID_SERVICE_UPDATE_ADS_POSITIONS, MyServices.UPDATE_ADS_POSITIONS_MS, MyServices.START_HOUR_UPDATE_ADS_POSITIONS, MyServices.STOP_HOUR_UPDATE_ADS_POSITIONS);
	}

	/**
	 * Minutes are fixed at 0, so each window opens and closes on the hour; the ids must differ,
	 * since the listener and the schedule are found by id.
	 */
	private static void schedule(Context context, int id, long repeatMs, int startHour, int stopHour) {
		new MyIntentService(context, id)
				.setRepeatTimeMs(repeatMs)
				.setStartTime(startHour, 0)
				.setStopTime(stopHour, 0)
				.setCheckIfAlreadyScheduled(true)
				.start();
	}
}
