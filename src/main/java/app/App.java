package app;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.service.MyServices;

/**
 * The game's Application, named in the manifest. As MApplication sets out for an app: the store,
 * the developer id and the package name go into Url before anything asks for them, then the
 * library's services (local and push notifications, daily user and ads positions updates) are
 * switched on and scheduled. Its static getCurrentUser is MApplication's.
 */
public class App extends MApplication {

    @Override
    public void onCreate() {
        Url.setStoreSelected(Url.STORES.GOOGLE);
        Url.setDevId(Url.DEV_ID_TALTAFEN);
        Url.setPackageName(getPackageName());

        super.onCreate();

        MyServices.setServiceActive(this, MyServices.ServicesType.LOCAL_NOTIF, true);
        MyServices.checkLocalNotification(this);
        MyServices.setServiceActive(this, MyServices.ServicesType.UPDATE_ADS_POSITIONS, true);
        MyServices.updateAdsPositionsDaily(this);
        MyServices.setServiceActive(this, MyServices.ServicesType.PUSH_NOTIF, true);
        MyServices.checkPushNotifications(this);
        MyServices.setServiceActive(this, MyServices.ServicesType.UPDATE_USER, true);
        MyServices.updateUserDaily(this);
    }
}
