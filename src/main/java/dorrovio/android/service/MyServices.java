/*
 * Controls four periodic background jobs: push notification checks, local notification checks,
 * user account updates and ad position refreshes. Each job has an on/off flag in an encrypted
 * preferences store and a scheduling method that forwards to one of three backends chosen by
 * SERVICE_TYPE_TO_USE. Each also has a tick listener kept in a shared map under its numeric ID
 * turned into a string. createListeners fills that map, and getListener returns null for any ID
 * not yet put, so a lookup made before createListeners runs finds no handler.
 */
package dorrovio.android.service;

import android.content.Context;
import android.os.Bundle;

import java.util.Calendar;
import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.listeners.PushNotiticationListener;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.PushNotification;
import dorrovio.android.objects.Notif;
import dorrovio.android.objects.listeners.ListenerLocalNotification;
import dorrovio.android.service.base.WorkerService;
import dorrovio.android.service.listeners.ListenerOnServiceTick;

public class MyServices {
	
	/**
	 * Bounds used by isCanDisturbUser: notifications are allowed from hour 8 through the end of
	 * hour 22.
	 */
	public static final int DEFAULT_START_HOUR=8, DEFAULT_STOP_HOUR=22, DEFAULT_START_MINUTE=0, DEFAULT_STOP_MINUTE=0;
	/**
	 * Service IDs. As strings, they are the LISTENERS keys and the WORKER tags.
	 */
	public static final int ID_SERVICE_PUSH_NOTIFICATION=1001,ID_SERVICE_LOCAL_NOTIFICATION=1002,ID_SERVICE_UPDATE_USER=1003,ID_SERVICE_UPDATE_ADS_POSITIONS=1004;

	/**
	 * Read only while the class's static fields initialize, so setting it later does not change
	 * the hour and interval values below.
	 */
	public static boolean TEST_MY_SERVICES = false;
	public enum ServicesType{
		PUSH_NOTIF,
		LOCAL_NOTIF,
		UPDATE_USER,
		UPDATE_ADS_POSITIONS
	}
	public enum ServicesClass{
		WORKER,
		INTENT_OLD,
		JOB_INTENT,
	}
	/**
	 * Selects the backend that every scheduling method below forwards to.
	 */
	public static ServicesClass SERVICE_TYPE_TO_USE = ServicesClass.INTENT_OLD;
	
	/**
	 * Name of the preferences store. The four keys after it hold the active flags, one per
	 * ServicesType.
	 */
	public static final String SCHEDULED_SERVICES="scheduledServices";
	public static final String PUSH_NOTIF="pushNotif";
	public static final String LOCAL_NOTIF="localNotif";
	public static final String UPDATE_USER="updateUser";
	public static final String UPDATE_ADS_POSITIONS="updateAdsPositions";
	/**
	 * Created lazily by getServicesPrefs and then shared by every later call.
	 */
	static SecurePreferences SERVICES_PREFS;
	public static HashMap<String, ListenerOnServiceTick> LISTENERS = new HashMap<String, ListenerOnServiceTick>();
	
	public static int START_HOUR_PUSH_NOTIFICATION = (TEST_MY_SERVICES?0:DEFAULT_START_HOUR), STOP_HOUR_PUSH_NOTIFICATION = (TEST_MY_SERVICES?0:DEFAULT_STOP_HOUR);
	public static int START_HOUR_LOCAL_NOTIF = (TEST_MY_SERVICES?0:DEFAULT_START_HOUR), STOP_HOUR_LOCAL_NOTIF = (TEST_MY_SERVICES?0:DEFAULT_STOP_HOUR);
	/**
	 * START_HOUR_UPDATE_USER has no initializer and starts at 0, giving a default window of hours
	 * 0 to 4. Both ads-position hours also start at 0.
	 */
	public static int START_HOUR_UPDATE_USER, STOP_HOUR_UPDATE_USER = (TEST_MY_SERVICES?0:4);
	public static int START_HOUR_UPDATE_ADS_POSITIONS, STOP_HOUR_UPDATE_ADS_POSITIONS;
	
	/**
	 * These minute values, not the millisecond fields below, are what the WORKER branches pass as
	 * periods.
	 */
	public static int CHECK_PUSH_NOTIFICATIONS_MINUTES = 15, CHECK_LOCAL_NOTIFICATION_MINUTES = 60;
	public static long CHECK_PUSH_NOTIFICATIONS_MS = TEST_MY_SERVICES?MyTime.getMsFromMinutes(1L): MyTime.getMsFromMinutes(15L);// 900000 ms
	public static long CHECK_LOCAL_NOTIFICATION_MS = TEST_MY_SERVICES?MyTime.getMsFromMinutes(1L): MyTime.getMsFromMinutes(30L);// 1800000 ms

	public static long UPDATE_USER_MS = TEST_MY_SERVICES?MyTime.getMsFromMinutes(1L): MyTime.getMsFromHours(24);// 86400000 ms
	public static long UPDATE_ADS_POSITIONS_MS = TEST_MY_SERVICES?MyTime.getMsFromMinutes(1L): MyTime.getMsFromHours(6);// 21600000 ms

	/**
	 * WORKER periods for the user update and the ads refresh: 720 minutes is 12 hours and 480 is
	 * 8.
	 */
	public static int UPDATE_USER_MINUTES = 720,
			UPDATE_ADS_POSITIONS_MINUTES = 480;

	/**
	 * Built once, on the first call, from that caller's context and its default key. Later calls
	 * return the cached instance whatever context they pass.
	 */
	public static SecurePreferences getServicesPrefs(Context context) {
		if(SERVICES_PREFS==null)	SERVICES_PREFS = new SecurePreferences(context, SCHEDULED_SERVICES,Encrypt.getDefaultBasicKey(context),true);
		return SERVICES_PREFS;
	}
	/**
	 * Each type writes a boolean under its own key, so the four flags are independent.
	 */
	public static void setServiceActive(Context context, ServicesType servicesType, boolean isActive) {
		switch(servicesType){
		case PUSH_NOTIF:
			getServicesPrefs(context).putBoolean(PUSH_NOTIF, isActive);
			break;
		case LOCAL_NOTIF:
			getServicesPrefs(context).putBoolean(LOCAL_NOTIF, isActive);
			break;
		case UPDATE_USER:
			getServicesPrefs(context).putBoolean(UPDATE_USER, isActive);
			break;
		case UPDATE_ADS_POSITIONS:
			getServicesPrefs(context).putBoolean(UPDATE_ADS_POSITIONS, isActive);
			break;
		}
	}
	/**
	 * An unset flag reads as false, so services count as inactive until enabled.
	 */
	public static boolean isServiceActive(Context context, ServicesType servicesType) {
		switch(servicesType){
		case PUSH_NOTIF:
			return getServicesPrefs(context).getBoolean(PUSH_NOTIF, false);
		case LOCAL_NOTIF:
			return getServicesPrefs(context).getBoolean(LOCAL_NOTIF, false);
		case UPDATE_USER:
			return getServicesPrefs(context).getBoolean(UPDATE_USER, false);
		case UPDATE_ADS_POSITIONS:
			return getServicesPrefs(context).getBoolean(UPDATE_ADS_POSITIONS, false);
		}
		// Reached only if no case returns; javac does not treat an enum switch as covering every
		// constant.
		return false;
	}
	/**
	 * Only clears the stored flags; this method cancels no scheduled work.
	 */
	public static void disableAllServices(Context context) {
		for(ServicesType servicesType : ServicesType.values()){
			setServiceActive(context, servicesType, false);
		}
	}
	public static void enableAllServices(Context context) {
		for(ServicesType servicesType : ServicesType.values()){
			setServiceActive(context, servicesType, true);
		}
	}
	/**
	 * This and the three methods below share one pattern: the backend is picked by
	 * SERVICE_TYPE_TO_USE, and WORKER receives the ID string and a minute period. None of them
	 * checks the active flag; callers such as OnBootReceiver do that first.
	 */
	public static void checkPushNotifications(Context context) {
		MyLog.debug("checkPushNotificationsService creation - ID="+ID_SERVICE_PUSH_NOTIFICATION+" - repeatMs="+CHECK_PUSH_NOTIFICATIONS_MINUTES+" - "+MyTime.getFormatedTime("HH:mm:ss.SSS")+" ("+MyTime.getCurrentMs()+")");
		switch (SERVICE_TYPE_TO_USE) {
			case JOB_INTENT:
				MyJobServices.checkPushNotifications(context);
				break;
			case INTENT_OLD:
				MyIntentServices.checkPushNotifications(context);
				break;
			case WORKER:
				WorkerService.startPeriodicNetworkService(String.valueOf(ID_SERVICE_PUSH_NOTIFICATION), null, CHECK_PUSH_NOTIFICATIONS_MINUTES);
				break;
			default:
				break;
		}
	}
	public static void checkLocalNotification(Context context) {
		MyLog.debug("checkLocalNotificationService creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS")+" ("+MyTime.getCurrentMs()+")");
		switch (SERVICE_TYPE_TO_USE) {
			case JOB_INTENT:
				MyJobServices.checkLocalNotification(context);
				break;
			case INTENT_OLD:
				MyIntentServices.checkLocalNotification(context);
				break;
			case WORKER:
				// Local checks use the plain periodic variant with an extra null argument, while
				// the other three jobs use the network variant.
				WorkerService.startPeriodicService(String.valueOf(ID_SERVICE_LOCAL_NOTIFICATION), null, null, CHECK_LOCAL_NOTIFICATION_MINUTES);
				break;
			default:
				break;
		}
	}
	public static void updateUserDaily(Context context) {
		MyLog.debug("updateUser creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS")+" ("+MyTime.getCurrentMs()+")");
		switch (SERVICE_TYPE_TO_USE) {
			case JOB_INTENT:
				MyJobServices.updateUserDaily(context);
				break;
			case INTENT_OLD:
				MyIntentServices.updateUserDaily(context);
				break;
			case WORKER:
				WorkerService.startPeriodicNetworkService(String.valueOf(ID_SERVICE_UPDATE_USER), null, UPDATE_USER_MINUTES);
				break;
			default:
				break;
		}
	}
	public static void updateAdsPositionsDaily(Context context) {
		MyLog.debug("updateAdsPositionsDaily creation - "+MyTime.getFormatedTime("HH:mm:ss.SSS")+" ("+MyTime.getCurrentMs()+")");
		switch (SERVICE_TYPE_TO_USE) {
			case JOB_INTENT:
				MyJobServices.updateAdsPositionsDaily(context);
				break;
			case INTENT_OLD:
				MyIntentServices.updateAdsPositionsDaily(context);
				break;
			case WORKER:
				WorkerService.startPeriodicNetworkService(String.valueOf(ID_SERVICE_UPDATE_ADS_POSITIONS), null, UPDATE_ADS_POSITIONS_MINUTES);
				break;
			default:
				break;
		}
	}
	
	/**
	 * When set, it replaces the default local notification on an allowed tick.
	 */
	public static ListenerLocalNotification mListenerLocalNotif;

	/**
	 * A second put for the same ID replaces the earlier listener.
	 */
	public static void putListener(String idService, ListenerOnServiceTick listener) {
		MyLog.error("putListener dorrovio idService=" + idService + " - listener=" + listener);
		MyServices.LISTENERS.put(idService, listener);
		MyLog.error("putListener LISTENERS=" + MyServices.LISTENERS);
	}
	public static ListenerOnServiceTick getListener(String idService) {
		return MyServices.LISTENERS.get(idService);
	}
	/**
	 * Registers one tick handler per service ID. Calling it again replaces all four with new
	 * instances.
	 */
	public static void createListeners() {
		MyLog.debug("createListeners()");
		putListener(String.valueOf(ID_SERVICE_PUSH_NOTIFICATION), new ListenerOnServiceTick() {
					@Override
					public void onTick(final Context context, Bundle parameters, int intentId) {
						// The push check runs only inside allowed hours and when the ads settings
						// report push notifications active. The closing log line runs on every
						// tick.
						if(isCanDisturbUser()){
							MyLog.debug("checkPushNotificationsService isPushNotificationsActive="+AdsToolsValues.getInstance(context).isPushNotificationsActive());
							if(AdsToolsValues.getInstance(context).isPushNotificationsActive()){
								// The static flag is set before the request, and onReady shows the
								// notification only if the flag is still true when the data
								// arrives. Errors are ignored.
								PushNotification.SHOW_WHEN_READY = true;
								final PushNotification pushNotif = new PushNotification(context);
								pushNotif.getLastPushNotification(new PushNotiticationListener() {
									@Override
									public void onReady(Notif data) {
										if(PushNotification.SHOW_WHEN_READY)	pushNotif.showPushNotification();
									}
									@Override
									public void onError(String message) {}
								});
							}
						}
						MyLog.debug("checkPushNotificationsService onTick - ID : "+ID_SERVICE_PUSH_NOTIFICATION+" - "+MyTime.getFormatedTime("HH:mm:ss.SSS")+" ("+MyTime.getCurrentMs()+")");
					}
				});
		putListener(String.valueOf(ID_SERVICE_LOCAL_NOTIFICATION), new ListenerOnServiceTick() {
					@Override
					public void onTick(Context context, Bundle parameters, int intentId) {
						// Needs both allowed hours and Notif's check on days without playing. An
						// installed mListenerLocalNotif takes over display from the default
						// notification.
						if(isCanDisturbUser() && Notif.canDisplayLocalNotificationAfterXDaysWithoutPlaying(context)){
							MyLog.debug("checkLocalNotificationService canDisplayNotification true");
							if(mListenerLocalNotif!=null)	mListenerLocalNotif.onNotif();
							else	Notif.displayDefaultLocalNotif(context,null,null,null);
						}
						MyLog.debug("checkLocalNotificationService onTick - ID : "+ID_SERVICE_LOCAL_NOTIFICATION+" - "+MyTime.getFormatedTime("HH:mm:ss.SSS")+" ("+MyTime.getCurrentMs()+")");
					}
				});
		putListener(String.valueOf(ID_SERVICE_UPDATE_USER), new ListenerOnServiceTick() {
					@Override
					public void onTick(Context context, Bundle parameters, int intentId) {
						// The user and ads ticks have no hour check and act on every run.
						MApplication.sendAccount(context, null);
						MyLog.debug("scheduleUpdateAdsPositions - updateOrSendUser" + " - onTick - ID : "+ID_SERVICE_UPDATE_USER+" - "+MyTime.getFormatedTime("HH:mm:ss.SSS")+" ("+MyTime.getCurrentMs()+")");
					}
				});
		putListener(String.valueOf(ID_SERVICE_UPDATE_ADS_POSITIONS), new ListenerOnServiceTick() {
					@Override
					public void onTick(Context context, Bundle parameters, int intentId) {
						MApplication.initializeAds(context, null);
						MyLog.debug("scheduleUpdateAdsPositions - initializeAds" + " - onTick - ID : "+ID_SERVICE_UPDATE_ADS_POSITIONS+" - "+MyTime.getFormatedTime("HH:mm:ss.SSS")+" ("+MyTime.getCurrentMs()+")");
					}
				});
	}
	
	/**
	 * Schedules all four jobs regardless of their active flags, in the order user, ads, local,
	 * push.
	 */
	public static void createAndScheduleAllServices(Context context){
		updateUserDaily(context);
		updateAdsPositionsDaily(context);
		checkLocalNotification(context);
		checkPushNotifications(context);
	}
	
	/**
	 * Uses the DEFAULT bounds directly, not the per-service hour fields, and ignores minutes. For
	 * example, 22:59 gives hour 22 and is allowed, while 23:00 and 07:59 are not.
	 */
	public static boolean isCanDisturbUser(){
		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		return (!(hours<DEFAULT_START_HOUR || hours>DEFAULT_STOP_HOUR));
	}
}
