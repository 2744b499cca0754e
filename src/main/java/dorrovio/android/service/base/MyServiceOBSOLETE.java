package dorrovio.android.service.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dorrovio.android.R;
import dorrovio.android.googlegcm.GCMRegisterActivity;
import dorrovio.android.objects.Notif;

/**
 * Alarm-driven service that builds a notification at most once per 60 hours and only between 18:00
 * and 20:59.
 */
public class MyServiceOBSOLETE extends Service {

    public static final String PREFERENCE = "PREFERENCE";

    /**
     * Designates the preference setting where last time game time is
     * stored
     */
    public static final String LAST_GAME = "LAST_GAME";

    /**
     * Number of milliseconds per day: 24 hours
     */
    public static final int ONE_DAY = 86400000;

    /**
     * How often the repeating alarm fires (every thirty minutes)
     */
    public static final int REPEAT_TIME = 1800000;

    /**
     * Time after which notifications can be sent again (60 hours)
     */
    public static final int DAYS_BEFORE_NOTIF = 216000000;

    /**
     * Hour after which we can start earliest to receive notifications
     */
    public static final int START_HOUR = 18;

    /**
     * Hour after which we are not allowed to send notifications
     */
    public static final int STOP_HOUR = 20;



    /**
     * Creates service object
     */
    public MyServiceOBSOLETE() {
        super();
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (canSendNotif(this) ) {
            String tickerId = "channelid";
            CharSequence ticker = "ticker";
            CharSequence contentTitle = "title";
            CharSequence contentMessage = "notif mMessage";
            Notif notif = new Notif(this, tickerId, ticker.toString(), contentTitle.toString(), contentMessage.toString());
            notif.setIcon(R.drawable.ic_launcher_dorrovio, null);
            notif.setContentIntent(GCMRegisterActivity.class, null);
        }
        return START_NOT_STICKY;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tests if service is already running
     *
     * @param context Context object
     * @return true if already running
     */
    public static boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Matches by class name, so a different service of the same name in another process also
        // counts.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (MyServiceOBSOLETE.class.getName().equals(service.service.getClassName()))
                return true;

        return false;
    }

    /**
     * Starts this service
     *
     * @param context Context object
     */
    public static void startMyService(Context context) {
        // Skipped when running, so the alarm is only set up once per start sequence.
        if (!isRunning(context)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent serviceIntent = new Intent(context, MyServiceOBSOLETE.class);
            // FLAG_CANCEL_CURRENT drops any earlier pending intent for this service before the new
            // alarm is set.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), REPEAT_TIME, pendingIntent);
            context.startService(serviceIntent);
        }
    }

    /**
     * Stop this service
     *
     * @param context Context object
     */
    public static void stopMyService(Context context) {
        try {
            context.stopService(new Intent(context, MyServiceOBSOLETE.class));
        }
        catch (Exception e) {
        }
    }

    /**
     * Methode to save last timestamp a game was played or a notification
     * was sent
     *
     * @param context Context object
     * @param time timestamp
     */
    public static void setLastGame(Context context, long time) {
        context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).edit().putLong(LAST_GAME, time).commit();
    }

    /**
     * Tests and returns true if notification can be send
     *
     * @param context Context object
     * @return true if notification can be send
     */
    public boolean canSendNotif(Context context) {
        // With no stored value the default is now, so the first check after install always fails
        // and the 60-hour wait starts then.
        long currentTime = new Date().getTime();
        long lastNotif = context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).getLong(LAST_GAME, currentTime);
        // Hour is in the device's default time zone, 0 to 23; STOP_HOUR is inclusive, so 20:59
        // still passes.
        int hour = Integer.valueOf(new SimpleDateFormat("HH").format(currentTime));

        if (currentTime - DAYS_BEFORE_NOTIF >= lastNotif && hour >= START_HOUR && hour <= STOP_HOUR) {
            // Saving the time on success is what enforces the gap between notifications.
            context.getSharedPreferences(PREFERENCE, MODE_PRIVATE).edit().putLong(LAST_GAME, currentTime).commit();
            return true;
        }

        return false;
    }

}
