/*
 * Runs listener callbacks inside an Android service, choosing the listener by an integer id sent
 * in the start intent. A caller builds an instance with a context, an id and a listener. That
 * constructor stores the listener in a static map that every instance shares, including the
 * instance the system itself creates. start() and the alarm set by setTickRepeat() send an intent
 * carrying the "ID" extra. The system-created instance reads that extra and calls the matching
 * listener's onStart from onStartCommand, or its onTick from onBind. The three-argument
 * constructor must run first, because only it sets mContext.
 */
package dorrovio.android.service.base;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Calendar;
import java.util.HashMap;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.listeners.ListenerService;

public class MyService extends Service {

    /**
     * Static so that the instance Android creates through the no-argument constructor can reach
     * listeners registered by caller-built instances; registering an id twice keeps the later
     * listener.
     */
    private static HashMap<Integer, ListenerService> mListenersList = new HashMap<>();

    private Context mContext;
    private int mId = 0;

    /**
     * The system uses this when it starts the service, leaving mContext null, so start and
     * setTickRepeat only work on instances from the other constructor.
     */
    public MyService() {
    }

    public MyService(Context context, int id, ListenerService listener) {
        this.mContext = context;
        this.mListenersList.put(id, listener);
        this.mId = id;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a service started with startForegroundService must call startForeground
        // soon after, or the system stops it. The notification uses the "global_channel" channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, new Notification.Builder(this, "global_channel").setSmallIcon(R.drawable.notif).build());
        }
    }

    /**
     * A null intent, or one without extras, reads as id 0.
     */
    private int getIdFromService(Intent intent) {
        Bundle extra = null;
        if (intent != null) {
            extra = intent.getExtras();
        }
        if (extra == null) {
            extra = new Bundle();
        }
        return extra.getInt("ID", 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        MyLog.debug( "================ MyService onBind");
        // Passes the service itself and the intent's id to onTick, then returns null so binding
        // clients get no interface.
        mListenersList.get(getIdFromService(intent)).onTick(this, getIdFromService(intent));
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.debug( "================ MyService onStartCommand");
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start intent arrives.
        mListenersList.get(getIdFromService(intent)).onStart(this);
        return START_NOT_STICKY;
    }

    public MyService start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(new Intent(mContext, MyService.class).putExtra("ID", mId).addFlags(0));
        } else {
            mContext.startService(new Intent(mContext, MyService.class).putExtra("ID", mId).addFlags(0));
        }
        return this;
    }

    public MyService setTickRepeat(int seconds) {
        MyLog.debug("============== MyService setTickRepeat : " + seconds);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, this.getClass()).putExtra("ID", mId).addFlags(0);
        // The alarm starts the service as start() does, in the foreground from Android O; one alarm per id.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PendingIntent.getForegroundService(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getService(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The first trigger is the current time, so it fires at once; the interval is seconds
        // times 1000 in int milliseconds, e.g. 300 gives 300000, and being inexact the system may
        // shift it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), seconds * 1000, pendingIntent);
        return this;
    }

}
