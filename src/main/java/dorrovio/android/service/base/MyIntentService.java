/*
 * Runs a repeating tick for a numbered job with an IntentService that AlarmManager wakes, limited
 * to a daily time window and a set of week days. A caller builds an instance with a context, an id
 * and optionally a listener kept in MyServices, sets the schedule through the chained setters,
 * then calls start(), which copies every setting into intent extras. The instance the system
 * creates reads those extras in onHandleIntent, checks the static stop list, ticks the listener
 * when the time is allowed, then arms one alarm and stores its time in default shared preferences.
 */
package dorrovio.android.service.base;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.ArrayList;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.MyServices;
import dorrovio.android.service.listeners.ListenerOnServiceTick;

public class MyIntentService extends IntentService
{

    /**
     * These extra keys are shared by start(), stopService() and onHandleIntent, and each alarm
     * intent carries them. Renaming a key leaves alarms that are already armed with values that
     * nothing reads.
     */
    public static final String WEEK_DAYS                    = "weekDays";

    public static final String START_HOUR                   = "startHour";

    public static final String START_MINUTE                 = "startMinute";

    public static final String STOP_HOUR                    = "stopHour";

    public static final String STOP_MINUTE                  = "stopMinute";

    public static final String REPEAT_MS                    = "ms";

    public static final String FORCE_FIRST_TICK             = "forceFirstTick";

    public static final String ID                           = "id";

    public static final String WAKE_UP                      = "wakeUp";

    public static final String STOP_SERVICE                 = "stopService";

    /**
     * Repeat used whenever the extras carry none, 30 minutes as MyTime converts it.
     */
    public static final long   DEFAULT_REPEAT_MS            = MyTime.getMsFromMinutes(30);

    public static final int    DEFAULT_START_HOUR           = 8;

    public static final int    DEFAULT_STOP_HOUR            = 22;

    public static final int    DEFAULT_START_MINUTE         = 0;

    public static final int    DEFAULT_STOP_MINUTE          = 0;

    /**
     * Every day, 0 through 6. canScheduleServiceAtThisTime uses this whenever the extras hold no
     * week-day array, which is the case while weekDays is left null.
     */
    public static final int[]  DEFAULT_WEEK_DAYS            = {0, 1, 2, 3, 4, 5, 6};

    public static final boolean DEFAULT_FORCE_FIRST_TICK          = false;

    /** Define if the intent need to use foreground notification */
    static boolean                                      FOREGROUND_SERVICE           = false;

    /**
     * Next id handed out by the constructor that takes only a listener. It starts at 0 in each
     * process and is not stored anywhere.
     */
    public static int                                   NB_SERVICES                  = 0;

    /**
     * Ids added by stopService. Any intent that arrives later for one of these ids in this process
     * stops the service instead of ticking, until start() is called again for the id.
     */
    public static volatile ArrayList<Integer>           idsListServiceToStop         = new ArrayList<Integer>();

    /**
     * Set only on the instance the caller builds, for use by start(). The instance the system
     * creates to run onHandleIntent never sets it and passes itself as context instead.
     */
    public Context                                      mContext;

    /**
     * These schedule fields reach the handling instance only through the extras that start()
     * writes. onHandleIntent refills mId, repeatMs and wakeUp from the extras, and the window is
     * read from the bundle every time.
     */
    public int                                          startHour                    = DEFAULT_START_HOUR;

    public int                                          stopHour                     = DEFAULT_STOP_HOUR;

    public int                                          startMinute                  = DEFAULT_START_MINUTE;

    public int                                          stopMinute                   = DEFAULT_STOP_MINUTE;

    public long                                         repeatMs                     = DEFAULT_REPEAT_MS;

    public boolean                                      forceFirstTick               = DEFAULT_FORCE_FIRST_TICK;

    /**
     * Null by default. putExtra then stores a null array, so the week-day check falls back to
     * DEFAULT_WEEK_DAYS.
     */
    public int[]                                        weekDays;

    public boolean                                      wakeUp                       = false;

    public int                                          mId;

    /**
     * When true, start() sends no intent while a future time is stored for the id, so a second
     * start does not add a run ahead of the pending alarm.
     */
    public boolean                                      checkScheduled               = false;

    /**
     * The system uses this constructor to create the service that handles intents. Such an
     * instance has no id or listener until onHandleIntent reads the extras.
     */
    public MyIntentService()
    {
        super("MyIntentService");
    }

    /**
     * Start the intent and target listener by an id that provide using the constructor of this class.
     * Or browse listener with this id into MyServices.getListener("" + id);
     * @param context
     * @param id
     */
    public MyIntentService(Context context, int id)
    {
        super("MyIntentService");
        createService(context, id, null);
    }

    /**
     * Use to avoid listener conflict
     * @param context
     * @param id
     * @param listener
     */
    public MyIntentService(Context context, int id, ListenerOnServiceTick listener)
    {
        super("MyIntentService");
        createService(context, id, listener);
    }

    /**
     * Takes its id from NB_SERVICES, so read mId afterwards if the job must be stopped later.
     */
    public MyIntentService(Context context, ListenerOnServiceTick listener)
    {
        super("MyIntentService");
        createService(context, NB_SERVICES++, listener);
    }

    /**
     * Registers the listener under the id's decimal string, which is the key tick() looks up. With
     * a null listener, any listener already registered for the id stays in use.
     */
    public void createService(Context context, int id, ListenerOnServiceTick listener)
    {
        mContext = context;
        if (listener != null)
        {
            MyServices.putListener("" + id, listener);
        }
        mId = id;
    }

    /**
     * Sends the first intent for this id. That run ticks at once only if the time is allowed or
     * forceFirstTick is set, then arms the repeat alarm. Exceptions are logged and swallowed, and
     * this is returned for chaining either way.
     */
    public MyIntentService start( )
    {
        try
        {
            // A new start takes the id off the stop list, so its intents tick again.
            idsListServiceToStop.remove((Integer) mId);
            // The empty branch is the skip path: with checkScheduled on and a future time stored
            // for the id, the pending alarm drives the next run.
            if (checkScheduled && MyIntentService.isAlreadyScheduled(mContext, mId))
            {
            }
            else
            {
                // Every setting travels as an extra because the handling instance is a different
                // object, created by the system.
                Intent intent = new Intent(mContext, MyIntentService.class).putExtra(ID, mId).putExtra(STOP_SERVICE, false) //
                        .putExtra(REPEAT_MS, repeatMs) //
                        .putExtra(START_HOUR, startHour) //
                        .putExtra(STOP_HOUR, stopHour) //
                        .putExtra(START_MINUTE, startMinute) //
                        .putExtra(STOP_MINUTE, stopMinute) //
                        .putExtra(WEEK_DAYS, weekDays) //
                        .putExtra(WAKE_UP, wakeUp) //
                        .putExtra(FORCE_FIRST_TICK, forceFirstTick);

                // From Android O, startForegroundService requires the service to call
                // startForeground soon. onHandleIntent does that under the same FOREGROUND_SERVICE
                // flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    if (FOREGROUND_SERVICE)
                    {
                        mContext.startForegroundService(intent);
                    }
                    else
                    {
                        mContext.startService(intent);
                    }
                }
                else
                {
                    mContext.startService(intent);
                }
            }
        }
        catch (Exception e)
        {
            MyLog.error("start intent service error: " + e.toString());
            e.printStackTrace();
        }
        return this;
    }

    public MyIntentService setTickOnInitialize(boolean forceFirstTick)
    {
        this.forceFirstTick = forceFirstTick;
        return this;
    }

    public MyIntentService setRepeatTimeMs(long repeatMs)
    {
        this.repeatMs = repeatMs;
        return this;
    }

    public MyIntentService setStartTime(int hourOfDay, int minute)
    {
        startHour = hourOfDay;
        startMinute = minute;
        return this;
    }

    /**
     * If this service is scheduled we don't start this service again
     * @param checkScheduled
     */
    public MyIntentService setCheckIfAlreadyScheduled(boolean checkScheduled)
    {
        this.checkScheduled = checkScheduled;
        return this;
    }

    public MyIntentService setStopTime(int hourOfDay, int minute)
    {
        stopHour = hourOfDay;
        stopMinute = minute;
        return this;
    }

    public MyIntentService setOnlyWeekDays(int[] weekDays)
    {
        this.weekDays = weekDays;
        return this;
    }

    public MyIntentService setWakeUpPhone(boolean wakeUp)
    {
        this.wakeUp = wakeUp;
        return this;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A null intent or missing extras become an empty bundle. Every value then falls back to
        // its default and mId becomes 0.
        Bundle bundle = (intent != null) ? intent.getExtras() : null;
        bundle = bundle != null ? bundle : new Bundle();
        boolean forceFirstTick = bundle.getBoolean(FORCE_FIRST_TICK, false);

        mId = bundle.getInt(ID, 0);
        repeatMs = bundle.getLong(REPEAT_MS, DEFAULT_REPEAT_MS);
        wakeUp = bundle.getBoolean(WAKE_UP, false);

        /* Stop intent service */
        if (hasToStopService(bundle))
        {
            // Returning here skips scheduleNextUpdate, so no new alarm is armed and the chain for
            // this id ends.
            stopSelf();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (FOREGROUND_SERVICE)
            {
                // Notification id 1 and the channel name are the same for every job id.
                startForeground(1, new Notification.Builder(this, "global_channel").setSmallIcon(R.drawable.notif).build());
            }
        }

        // A forced tick runs even outside the window. The next run is scheduled either way, so an
        // intent outside the window only reschedules.
        if ((canScheduleServiceAtThisTime(bundle, MyTime.getCurrentTime()) || forceFirstTick))
        {
            tick(bundle, mId);
            MyLog.debug("ID : " + mId + " - canScheduleServiceAtThisTime ON TICK forceFirstTick:" + forceFirstTick);
        }
        // Runs after the tick. It writes a false FORCE_FIRST_TICK into the bundle it hands to the
        // alarm, so only the start() intent can force a tick.
        scheduleNextUpdate(bundle);

        MyLog.debug("Intent ID : " + mId + " - repeatMs=" + repeatMs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Passing false drops the foreground state but leaves the notification posted.
            stopForeground(false);
        }
    }

    /**
     * If no listener is registered for the id, only an error is logged; scheduling still goes on
     * in onHandleIntent.
     */
    protected void tick(Bundle bundle, int id)
    {
        if (MyServices.getListener("" + id) != null)
        {
            MyServices.getListener("" + id).onTick(this, bundle, id);
        }
        else
        {
            MyLog.error("MyServices Listener is null MyServices.LISTENERS=" + MyServices.LISTENERS + " - id=" + id);
        }
    }

    /**
     * Arms one alarm at now plus repeatMs. If that instant is outside the window or on an excluded
     * day, the alarm moves to start time on that date, and one day later if that is already past.
     * Example with 08:00 to 22:00 and 30 minutes: at 21:45 the candidate 22:15 is refused and
     * becomes 08:00 today, which is past, so the alarm is set for 08:00 tomorrow. At 23:50 the
     * candidate 00:20 becomes 08:00 that next day and is kept.
     */
    private void scheduleNextUpdate(Bundle bundle)
    {
        bundle = bundle != null ? bundle : new Bundle();
        int id = bundle.getInt(ID, 0);
        bundle.putBoolean(FORCE_FIRST_TICK, false);

        int startHour = bundle.getInt(START_HOUR, DEFAULT_START_HOUR);
        int startMinute = bundle.getInt(START_MINUTE, DEFAULT_START_MINUTE);
        long repeatMs = bundle.getLong(REPEAT_MS, DEFAULT_REPEAT_MS);

        // The id serves as both action and request code, so each id has one PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras, and stopService can rebuild the same
        // PendingIntent to cancel it, since extras play no part in the match.
        Intent intent = new Intent(this, getClass());
        intent.setAction(id + "");
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getService(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long currentMs = MyTime.getCurrentMs();
        long futureMs = currentMs + repeatMs;
        Time scheduledTime = new Time();

        scheduledTime.set(currentMs);
        MyLog.debug("==ID : " + id + " - repeatMs=" + repeatMs + " -  Current TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");
        scheduledTime.set(futureMs);
        MyLog.debug("==ID : " + id + " - repeatMs=" + repeatMs + " - NEXT TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");

        if (!canScheduleServiceAtThisTime(bundle, scheduledTime))
        {

            scheduledTime.hour = startHour;
            scheduledTime.minute = startMinute;
            scheduledTime.second = 0;
            // Only the hour, minute and second change, so the date stays that of the candidate
            // instant. The result is epoch ms in local time.
            futureMs = scheduledTime.toMillis(false);
            if (futureMs < currentMs)
            {
                // One day in ms: 24 × 60 × 60 × 1000. The week day of the moved date is checked
                // only when that run arrives, and an excluded day then simply reschedules.
                futureMs += 86400000L;
            }
            MyLog.debug("==ID : " + id + " - repeatMs=" + repeatMs + " - CHANGED NEXT TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");
        }
        try
        {
            final AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at futureMs, while RTC waits until the device is awake.
            // Since API 19, set() is inexact, so delivery can be deferred.
            if (wakeUp)
            {
                mgr.set(AlarmManager.RTC_WAKEUP, futureMs, pendingIntent);
            }
            else
            {
                mgr.set(AlarmManager.RTC, futureMs, pendingIntent);
            }
            // Stored only after set() returns. If set() throws, the previously stored time stays.
            setScheduledTime(this, id, futureMs);
        }
        catch (Exception e)
        {
            MyLog.error("set alarm error: " + e.toString());
        }
    }

    /**
     * True when the time is inside [start, stop) on one of the week days. Example with 08:00 to
     * 22:00: 07:59 is false, 08:00 is true, 21:59 is true, 22:00 is false. The hours are not
     * checked only when start is 0:00 and the stop values fall outside those ranges.
     */
    private boolean canScheduleServiceAtThisTime(Bundle bundle, Time scheduledTime)
    {
        /* In case user has define start hour... after current time ... and vice versa */
        int startHour = bundle.getInt(START_HOUR, DEFAULT_START_HOUR);
        int stopHour = bundle.getInt(STOP_HOUR, DEFAULT_STOP_HOUR);
        int startMinute = bundle.getInt(START_MINUTE, DEFAULT_START_MINUTE);
        int stopMinute = bundle.getInt(STOP_MINUTE, DEFAULT_STOP_MINUTE);
        int[] weekDays = bundle.getIntArray(WEEK_DAYS) != null ? bundle.getIntArray(WEEK_DAYS) : DEFAULT_WEEK_DAYS;
        boolean needChangeTime = false;
        // Hours below start or above stop fail, then the boundary hours are checked by minute.
        // With 08:30 to 22:15: 08:29 fails, 22:14 passes and 22:15 fails.
        if (startHour > 0 || startMinute > 0 || (stopHour > 0 && stopHour < 24) || (stopMinute > 0 && stopMinute < 60))
        {
            if (scheduledTime.hour < startHour || scheduledTime.hour > stopHour)
            {
                MyLog.debug("  ID : " + mId + "scheduledTime.hour > startHour || scheduledTime.hour <= stopHour");
                needChangeTime = true;
            }
            else if (scheduledTime.hour == startHour && scheduledTime.minute < startMinute)
            {
                MyLog.debug("ID : " + mId + " needChangeTime scheduledTime.hour == startHour && scheduledTime.minute < startMinute");
                needChangeTime = true;
            }
            else if (scheduledTime.hour == stopHour && scheduledTime.minute >= stopMinute)
            {
                MyLog.debug(" ID : " + mId + " needChangeTime scheduledTime.hour == stopHour || scheduledTime.minute >= stopMinute");
                needChangeTime = true;
            }
        }
        // Week days count from 0 for Sunday, as Time.weekDay does.
        boolean isWeekDay = false;
        // Passes if any listed day equals the time's weekDay. An empty array lets no day through.
        for (int weekDay : weekDays)
        {
            isWeekDay |= weekDay == scheduledTime.weekDay;
        }
        if (!isWeekDay)
        {
            needChangeTime = true;
        }

        MyLog.debug("  ID : " + mId + "canScheduleServiceAtThisTime " + !needChangeTime);

        return !needChangeTime;
    }

    /**
     * Stops when the id is on this process's stop list or the intent is a stop request from
     * stopService. A missing id reads as 0.
     */
    private boolean hasToStopService(Bundle bundle)
    {
        boolean hasToStopService = false;
        if (idsListServiceToStop.contains(bundle.getInt(ID, 0)) || bundle.getBoolean(STOP_SERVICE, false))
        {
            hasToStopService = true;
            MyLog.debug("==hasToStopService TRUE - id=" + bundle.getInt(ID, 0) + ", STOP_SERVICE=" + bundle.getBoolean(STOP_SERVICE, false));
        }
        else
        {
            MyLog.debug("==hasToStopService FALSE - id=" + bundle.getInt(ID, 0) + ", STOP_SERVICE=" + bundle.getBoolean(STOP_SERVICE, false));
        }
        return hasToStopService;
    }

    /**
     * Returns 0 when nothing was stored or after stopService. The key has no class part, so
     * MyJobIntentService uses the same entry for an equal id.
     */
    public static long getScheduledTime(Context context, int mId)
    {
        MyLog.debug("==getScheduledTime ID : " + mId + " = " + PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + mId, 0) + " - " + MyTime.getDateFromMs(PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + mId, 0), "HH:mm:ss.SSS"));
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + mId, 0);
    }

    public static void setScheduledTime(Context context, int mId, long futureMs)
    {
        MyLog.debug("==setScheduledTime ID : " + mId + " = " + futureMs + " - " + MyTime.getDateFromMs(futureMs, "HH:mm:ss.SSS"));
        // commit() blocks until the value is written, unlike apply().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("intentService" + mId, futureMs).commit();
    }

    /**
     * True while the stored alarm time is still ahead of now. With 10:00 stored, 09:59 gives true
     * and 10:00 gives false.
     */
    public static boolean isAlreadyScheduled(Context context, int mId)
    {
        MyLog.debug("==isAlreadyScheduled ID : " + mId + " = " + (MyTime.getCurrentMs() < getScheduledTime(context, mId)));
        return MyTime.getCurrentMs() < getScheduledTime(context, mId);
    }

    /** Service can be running into background even if it has been destroyed */
    public static void stopService(Context context, int id)
    {
        /* Put ids list service to stop */
        idsListServiceToStop.add(id);

        /* Cancel the pending alarm and forget its time, as both outlive the process */
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(context, id,
                new Intent(context, MyIntentService.class).setAction(id + ""), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Zero makes isAlreadyScheduled false, so a later start with checkScheduled on sends its
        // intent.
        setScheduledTime(context, id, 0);

        /* Start intent service so that it can detect that it need to stop */
        try
        {
            // Sends a STOP_SERVICE intent, which onHandleIntent turns into stopSelf without
            // scheduling. A failure to start the service is only logged.
            context.startService(new Intent(context, MyIntentService.class). //
                    putExtra(ID, id).putExtra(STOP_SERVICE, true));
        }
        catch (Exception e)
        {
            MyLog.error("========= MyIntentService stopService start problem e=" + e.toString());
            e.printStackTrace();
        }
    }
}
