package app;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.service.MyServices;
import dorrovio.android.service.OnBootReceiver;
import dorrovio.android.service.base.MyIntentService;

/**
 * The game's Application, named in the manifest. As MApplication sets out for an app: the store,
 * the developer id and the package name go into Url before anything asks for them, then the
 * library's services (local and push notifications, daily user and ads positions updates) are
 * switched on and scheduled, and scheduled again at boot. Its static getCurrentUser is
 * MApplication's.
 */
public class App extends MApplication {

    @Override
    public void onCreate() {
        // These three stay above super.onCreate(), so Url already holds them when the library's
        // own setup runs.
        Url.setStoreSelected(Url.STORES.GOOGLE);
        Url.setDevId(Url.DEV_ID_TALTAFEN);
        Url.setPackageName(getPackageName());

        super.onCreate();

        // Each service is marked active before its first scheduling, and being active is what lets
        // OnBootReceiver schedule it again after a reboot.
        MyServices.setServiceActive(this, MyServices.ServicesType.LOCAL_NOTIF, true);
        MyServices.checkLocalNotification(this);
        MyServices.setServiceActive(this, MyServices.ServicesType.UPDATE_ADS_POSITIONS, true);
        MyServices.updateAdsPositionsDaily(this);
        MyServices.setServiceActive(this, MyServices.ServicesType.PUSH_NOTIF, true);
        MyServices.checkPushNotifications(this);
        MyServices.setServiceActive(this, MyServices.ServicesType.UPDATE_USER, true);
        MyServices.updateUserDaily(this);
        // A reboot wipes the alarms but not the next runs stored for them: those are forgotten
        // before OnBootReceiver schedules each active service again.
        OnBootReceiver.setOnBootListener((context, intent) -> {
            // These four ids match the four services switched on above; a service added there
            // needs its id here too.
            for (int id : new int[] {MyServices.ID_SERVICE_PUSH_NOTIFICATION, MyServices.ID_SERVICE_LOCAL_NOTIFICATION,
                    MyServices.ID_SERVICE_UPDATE_USER, MyServices.ID_SERVICE_UPDATE_ADS_POSITIONS}) {
                MyIntentService.setScheduledTime(context, id, 0);
            }
        });
    }
}
