/*
 * Application base that sets up process-wide static state and exposes it through static helpers.
 * onCreate calls initializeMApplication, which stores the application context, builds the
 * NavigationHelper, cancels a leftover progress notification and creates the MyServices listeners;
 * onCreate then registers one notification channel. getAppContext returns null until
 * initializeMApplication has run, and sendAccount() with no arguments depends on it.
 * getNavigationHelper creates its helper lazily, and getCurrentUser caches one UserGamer per
 * current user id. The remaining helpers delegate to MyServices, AdsTools, User, AccountTools and
 * Resources for services, ad positions, account sending and language.
 */
package dorrovio.android.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;

import dorrovio.android.activities.NavigationHelper;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsAllInfos;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.User;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.libgdx.core.user.success.Successes;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.Notif;
import dorrovio.android.objects.listeners.ListenerLocalNotification;
import dorrovio.android.service.MyServices;

/**
 * Call listener for all services :
 * -local notifications daily
 * -push notifications daily
 * -update ads
 */
public class MApplication extends Application {
    /**
     * Assigned only in initializeMApplication and null before that call.
     */
    protected static Context mAppContext;
    /**
     * Cache for getCurrentUser; it is rebuilt whenever the stored current user id differs from the
     * cached one.
     */
    protected static UserGamer mUserGamer;

    protected Successes mSuccesses;
    protected static NavigationHelper mNavigationHelper;
    /**
     * sendAccount returns without sending or scheduling anything while this is false.
     */
    private static boolean SEND_PROFILE_ACTIVE = false;

    public static boolean SESSIONS_TIME_REGISTER = true;
    public static boolean USE_WORKER_SERVICES = false;


    /**
     * When extends from this class, copy this method in your application to reproduce also imports
     */
    private void boutDeCodeAMettreDansTaClassApplication() {

        // Store, developer id and package name are set on Url first in this sequence.
        Url.setStoreSelected(Url.STORES.GOOGLE);
        Url.setDevId("Example Dev");
        Url.setPackageName(getPackageName());

       // The listener passed here is stored in MyServices.mListenerLocalNotif, and its onNotif
       // callback is left empty.
       setLocalNotificationListener(new ListenerLocalNotification() { // this is a listener which will be triggered when a notification is need to be shown
            @Override
            public void onNotif() {
            }
        });

        if (this instanceof MApplication) {
            super.onCreate();
        } else {
            initializeMApplication(this);
        }

        // Each service is first marked active and then has its own check or daily schedule
        // triggered, in the same pattern for local notifications, ad positions, push notifications
        // and user updates.
        MyServices.setServiceActive(this, MyServices.ServicesType.LOCAL_NOTIF, true);
        MyServices.checkLocalNotification(this);
        MyServices.setServiceActive(this, MyServices.ServicesType.UPDATE_ADS_POSITIONS, true);
        MyServices.updateAdsPositionsDaily(this);
        MyServices.setServiceActive(this, MyServices.ServicesType.PUSH_NOTIF, true);
        MyServices.checkPushNotifications(this);
        MyServices.setServiceActive(this, MyServices.ServicesType.UPDATE_USER, true);
        MyServices.updateUserDaily(this);


    }

    public void onCreate() {
        super.onCreate();
        MyLog.debug(" constructor created " +  MyTime.getFormatedTime("HH:mm:ss"));

        // Shared state is initialised right after super.onCreate, so static helpers work once the
        // application is created.
        initializeMApplication(this);


        // A single channel is registered through Notif with these id, name and description.
        String channelId = "global_channel";
        String channelName = "Global notifications";
        String description = "Global notifications from this app";
        Notif.createNotificationChannel(this, channelId, channelName, description);
    }


    /**
     * Static and taking any Application, so another application class can run the same setup on
     * itself.
     */
    public static void initializeMApplication(Application application) {
        mAppContext = application.getApplicationContext();
        mNavigationHelper = new NavigationHelper(application);

        // A stored id of 0 or more marks a progress notification from an earlier launch, and that
        // id is cancelled. A negative value means there is nothing to cancel.
        if (Notif.getNotificationProgressLaunched(application) > -1) {
            Notif.cancelNotification(application, Notif.getNotificationProgressLaunched(application));
        }

        MyServices.createListeners();

    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Falls back to building the helper from getAppContext, which is still null if
     * initializeMApplication never ran.
     */
    public static NavigationHelper getNavigationHelper() {
        if (mNavigationHelper == null) {
            mNavigationHelper = new NavigationHelper(getAppContext());
        }
        return mNavigationHelper;
    }


    /**
     * AdsTools fetches every ad position and reports the results to listenerAds.
     */
    public static void initializeAds(Context context, ListenerAdsAllInfos listenerAds) {
        AdsTools.getAllAdsPositions(context, listenerAds);
    }

    /**
     * Replaces any listener stored earlier, since MyServices holds only one.
     */
    public static void setLocalNotificationListener(ListenerLocalNotification mListener) {
        MyServices.mListenerLocalNotif = mListener;
    }

    /**
     * When connected, the data is sent at once through User.send. Offline, AccountTools schedules
     * a later send instead.
     */
    public static void sendAccount(Context context, HashMap<String, String> data) {
        if (SEND_PROFILE_ACTIVE) {
            if (new InternetTools(context).isConnected()) {
                User.send(context, data, null);
            } else {
                AccountTools.scheduleSendAccount(context);
            }
        }
    }

    /**
     * Uses the stored application context with null data.
     */
    public static void sendAccount() {
        sendAccount(MApplication.getAppContext(), null);
    }

    /**
     * The string becomes the language of a new Locale; for example "fr" gives new Locale("fr").
     * The configuration is changed in place and pushed back with the current display metrics.
     */
    public static void updateLanguage(Context context, String selectedLocal) {
        Locale locale = new Locale(selectedLocal);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    public static void enableAllBootServices(Context context, boolean enable) {
        if (enable) {
            MyServices.enableAllServices(context);
        } else {
            MyServices.disableAllServices(context);
        }
    }
    /**
     * Synchronized so that the id comparison and any replacement of the cache happen together. For
     * example, with user 3 cached and current id 5, a new UserGamer for 5 is built, and the next
     * call with id 5 reuses it.
     */
    public synchronized static UserGamer getCurrentUser(Context context) {
        int id = User.getCurrentUserId(context);


        if (mUserGamer == null) {
            mUserGamer = new UserGamer(context, id);

        }else if(mUserGamer.id != id){
            mUserGamer=new UserGamer(context,id);
        }
        MyLog.debug("mUserGamer.id="+mUserGamer.id+" id="+id);
        return mUserGamer;
    }

    public Successes getSuccesses() {
        return mSuccesses;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MyLog.debug("=========== MApplication - onLowMemory()");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MyLog.debug("=========== MApplication - onTerminate()");
    }

    private static void createIntentServiceListeners() {
    }
}
