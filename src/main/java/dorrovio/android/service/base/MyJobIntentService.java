/*
 * Runs the same schedule-and-tick loop as MyIntentService, with repeat work handed to a
 * JobIntentService queue. A caller builds an instance, sets the schedule through the chained
 * setters and calls start(), which enqueues an intent carrying every setting. onHandleWork reads
 * those extras, checks the static stop list, ticks the MyServices listener when allowed and arms a
 * broadcast alarm. AlarmReceiver enqueues that alarm intent again, and the loop repeats. The
 * next-run time sits in default shared preferences under the same key as MyIntentService.
 */
package dorrovio.android.service.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.format.Time;

import java.util.ArrayList;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.MyServices;
import dorrovio.android.service.listeners.ListenerOnServiceTick;

/**
 * JobIntentService with the same schedule-and-tick loop as MyIntentService. Work comes in through
 * enqueueWork, and the repeat alarm later hands its work to enqueueWork through AlarmReceiver.
 */
public class MyJobIntentService extends JobIntentService
{

    /**
     * These keys must match between start(), stopService() and the extras of armed alarms that
     * AlarmReceiver passes back.
     */
    public static final String   WEEK_DAYS                    = "weekDays";

    public static final String   START_HOUR                   = "startHour";

    public static final String   START_MINUTE                 = "startMinute";

    public static final String   STOP_HOUR                    = "stopHour";

    public static final String   STOP_MINUTE                  = "stopMinute";

    public static final String   REPEAT_MS                    = "ms";

    public static final String   FORCE_FIRST_TICK             = "forceFirstTick";

    public static final String   ID                           = "id";

    public static final String   WAKE_UP                      = "wakeUp";

    public static final String   STOP_SERVICE                 = "stopService";

    /**
     * Repeat used whenever the extras carry none, 15 minutes as MyTime converts it.
     */
    public static final long     DEFAULT_REPEAT_MS            = MyTime.getMsFromMinutes(15);

    public static final int[]    DEFAULT_WEEK_DAYS            = {0, 1, 2, 3, 4, 5, 6};

    public static final boolean DEFAULT_FORCE_FIRST_TICK          = false;

    /**
     * Next id for the listener-only constructor. It starts at 0 in each process and is not stored.
     */
    public static int            NB_SERVICES                  = 0;

    /**
     * Ids added by stopService. Any intent that arrives later for one of these ids in this process
     * stops the service instead of ticking, until start() is called again for the id.
     */
    public static volatile ArrayList<Integer>           idsListServiceToStop         = new ArrayList<Integer>();

    /**
     * Used only by start() on the instance the caller builds. The instance that runs onHandleWork
     * never sets it.
     */
    public Context                                      mContext;

    /**
     * The 8 and 22 defaults here are literals. scheduleNextUpdate and canScheduleServiceAtThisTime
     * repeat the same literals separately, so each place must be changed on its own.
     */
    public int                                          startHour                    = 8;

    public int                                          stopHour                     = 22;

    public int                                          startMinute                  = 0;

    public int                                          stopMinute                   = 0;

    public long                                         repeatMs                     = DEFAULT_REPEAT_MS;

    public boolean                                      forceFirstTick               = DEFAULT_FORCE_FIRST_TICK;

    public int[]                                        weekDays;

    public boolean                                      wakeUp                       = false;

    public int                                          mId;

    /**
     * When true, start() enqueues nothing while a future alarm time is stored for the id.
     */
    public boolean                                      checkScheduled               = false;

    /**
     * The system creates handling instances through this constructor. They get their id only from
     * the extras in onHandleWork.
     */
    public MyJobIntentService()
    {
        super();
    }

    /**
     * Start the intent and target listener by an id that provide using the constructor of this class.
     * Or browse listener with this id into MyServices.getListener("" + id);
     * @param context
     * @param id
     */
    public MyJobIntentService(Context context, int id)
    {
        super();
        createService(context, id, null);
    }

    /**
     * Use to avoid listener conflict
     * @param context
     * @param id
     * @param listener
     */
    public MyJobIntentService(Context context, int id, ListenerOnServiceTick listener)
    {
        super();
        createService(context, id, listener);
    }

    /**
     * Takes its id from NB_SERVICES, so read mId afterwards to stop this job later.
     */
    public MyJobIntentService(Context context, ListenerOnServiceTick listener)
    {
        super();
        createService(context, NB_SERVICES++, listener);
    }

    @Override
    public void onCreate( )
    {
        super.onCreate();
    }

    /**
     * Registers the listener under the id's decimal string, the key tick() looks up. A null
     * listener leaves any existing registration for the id in place.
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
     * Enqueues the first work item for this id, which ticks if allowed or forced and then arms the
     * repeat alarm. Exceptions are logged and swallowed, and this is returned for chaining.
     */
    public MyJobIntentService start( )
    {
        try
        {
            // A new start takes the id off the stop list, so its work ticks again.
            idsListServiceToStop.remove((Integer) mId);
            // The empty branch is the skip path, taken while a future alarm time is stored for the
            // id.
            if (checkScheduled && isAlreadyScheduled(mContext, mId))
            {
            }
            else
            {
                Intent intent = new Intent(mContext, MyJobIntentService.class);
                intent.putExtra(ID, mId);
                intent.putExtra(STOP_SERVICE, false);
                intent.putExtra(REPEAT_MS, repeatMs);
                intent.putExtra(START_HOUR, startHour);
                intent.putExtra(STOP_HOUR, stopHour);
                intent.putExtra(START_MINUTE, startMinute);
                intent.putExtra(STOP_MINUTE, stopMinute);
                intent.putExtra(WEEK_DAYS, weekDays);
                intent.putExtra(WAKE_UP, wakeUp);
                intent.putExtra(FORCE_FIRST_TICK, forceFirstTick);

                // Job id 9999 is used by every call, from start(), stopService and AlarmReceiver,
                // since JobIntentService expects one job id per service class. All job ids
                // therefore share one queue.
                enqueueWork(mContext, MyJobIntentService.class, 9999, intent);
            }
        }
        catch (Exception e)
        {
            MyLog.error("start intent service error: " + e.toString());
            e.printStackTrace();
        }
        return this;
    }

    public MyJobIntentService setTickOnInitialize(boolean forceFirstTick)
    {
        this.forceFirstTick = forceFirstTick;
        return this;
    }

    public MyJobIntentService setRepeatTimeMs(long repeatMs)
    {
        this.repeatMs = repeatMs;
        return this;
    }

    public MyJobIntentService setStartTime(int hourOfDay, int minute)
    {
        startHour = hourOfDay;
        startMinute = minute;
        return this;
    }

    /**
     * If this service is scheduled we don't start this service again
     * @param checkScheduled
     */
    public MyJobIntentService setCheckIfAlreadyScheduled(boolean checkScheduled)
    {
        this.checkScheduled = checkScheduled;
        return this;
    }

    public MyJobIntentService setStopTime(int hourOfDay, int minute)
    {
        stopHour = hourOfDay;
        stopMinute = minute;
        return this;
    }

    public MyJobIntentService setOnlyWeekDays(int[] weekDays)
    {
        this.weekDays = weekDays;
        return this;
    }

    public MyJobIntentService setWakeUpPhone(boolean wakeUp)
    {
        this.wakeUp = wakeUp;
        return this;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {
        // A missing bundle becomes an empty one, so the id reads as 0 and every setting takes its
        // default.
        Bundle bundle = (intent != null) ? intent.getExtras() : null;
        bundle = bundle != null ? bundle : new Bundle();
        boolean forceFirstTick = bundle.getBoolean(FORCE_FIRST_TICK, false);

        mId = bundle.getInt(ID, 0);
        MyLog.error("MyJobIntentService onHandleWork idService=" + mId);
        repeatMs = bundle.getLong(REPEAT_MS, DEFAULT_REPEAT_MS);
        wakeUp = bundle.getBoolean(WAKE_UP, false);

        /* Stop intent service */
        if (hasToStopService(bundle))
        {
            // Returning here skips scheduleNextUpdate, so no new alarm is armed for the id.
            stopSelf();
            return;
        }

        // A repeat of 0 never ticks, even when forced. scheduleNextUpdate still runs, with a
        // candidate time of now.
        if (repeatMs != 0 && ((canScheduleServiceAtThisTime(bundle, MyTime.getCurrentTime()) || forceFirstTick)))
        {
            tick(bundle, mId);
            MyLog.debug("ID : " + mId + " - canScheduleServiceAtThisTime ON TICK forceFirstTick:" + forceFirstTick);
        }

        // Clears FORCE_FIRST_TICK in the bundle passed to the alarm, so only the start() work item
        // can force a tick.
        scheduleNextUpdate(bundle);

        MyLog.debug("Intent ID : " + mId + " - repeatMs=" + repeatMs);
    }

    /**
     * Does nothing, and logs nothing, when no listener is registered for the id.
     */
    private void tick(Bundle bundle, int id)
    {
        if (MyServices.getListener("" + id) != null)
        {
            MyServices.getListener("" + id).onTick(this, bundle, id);
        }
    }

    /**
     * Arms the next alarm at now plus repeatMs, or at start time on the candidate's date when the
     * candidate is refused, moved a day on if already past. Example with 08:00 to 22:00 and 15
     * minutes: at 21:50 the candidate 22:05 becomes 08:00 today, which is past, so 08:00 tomorrow.
     * At 10:00 the candidate 10:15 is kept.
     */
    private void scheduleNextUpdate(Bundle bundle)
    {
        bundle = bundle != null ? bundle : new Bundle();
        int id = bundle.getInt(ID, 0);
        bundle.putBoolean(FORCE_FIRST_TICK, false);

        int startHour = bundle.getInt(START_HOUR, 8);
        int startMinute = bundle.getInt(START_MINUTE, 0);
        long repeatMs = bundle.getLong(REPEAT_MS, DEFAULT_REPEAT_MS);

        // The id is used as both the action and the request code, so each id replaces only its own
        // pending alarm. The alarm goes through AlarmReceiver, as from Android O a plain service
        // start does not reach onHandleWork.
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction(id + "");
        intent.putExtras(bundle);
        // The extras are replaced here, when the PendingIntent is fetched, so FLAG_IMMUTABLE does
        // not stop the update.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long currentMs = MyTime.getCurrentMs();
        long futureMs = currentMs + repeatMs;
        Time scheduledTime = new Time();

        scheduledTime.set(currentMs);
        MyLog.error("ID : " + id + " - repeatMs=" + repeatMs + " -  Current TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");
        scheduledTime.set(futureMs);
        MyLog.error("ID : " + id + " - repeatMs=" + repeatMs + " - NEXT TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");

        if (!canScheduleServiceAtThisTime(bundle, scheduledTime))
        {

            scheduledTime.hour = startHour;
            scheduledTime.minute = startMinute;
            scheduledTime.second = 0;
            // Only the time of day changes, so the date stays that of the candidate, converted in
            // local time.
            futureMs = scheduledTime.toMillis(false);
            if (futureMs < currentMs)
            {
                // One day is 86400000 ms. The new date's week day is checked only when that run
                // arrives.
                futureMs += 86400000L;
            }
            MyLog.error("ID : " + id + " - repeatMs=" + repeatMs + " - CHANGED NEXT TIME : day :" + scheduledTime.weekDay + " hour:" + scheduledTime.hour + ":" + scheduledTime.minute + ":" + scheduledTime.second + "s");
        }
        try
        {
            final AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device, while RTC waits until it is awake. Delivery is inexact
            // since API 19.
            if (wakeUp)
            {
                mgr.set(AlarmManager.RTC_WAKEUP, futureMs, pendingIntent);
            }
            else
            {
                mgr.set(AlarmManager.RTC, futureMs, pendingIntent);
            }
            // Stored only if set() returns, so start() with checkScheduled sees the armed time.
            setScheduledTime(this, id, futureMs);
        }
        catch (Exception e)
        {
            MyLog.error("set alarm error: " + e.toString());
        }
    }

    /**
     * True when the time is inside [start, stop) on one of the week days. With 08:00 to 22:00,
     * 22:00 is false and 21:59 is true.
     */
    private boolean canScheduleServiceAtThisTime(Bundle bundle, Time scheduledTime)
    {
        /* In case user has define start hour... after current time ... and vice versa */
        int startHour = bundle.getInt(START_HOUR, 8);
        int stopHour = bundle.getInt(STOP_HOUR, 22);
        int startMinute = bundle.getInt(START_MINUTE, 0);
        int stopMinute = bundle.getInt(STOP_MINUTE, 0);
        int[] weekDays = bundle.getIntArray(WEEK_DAYS) != null ? bundle.getIntArray(WEEK_DAYS) : DEFAULT_WEEK_DAYS;
        boolean needChangeTime = false;
        // With 08:30 to 22:15: 08:29 fails on the start minute, 22:14 passes and 22:15 fails on
        // the stop minute. An hour outside 8 to 22 fails directly.
        if (startHour > 0 || startMinute > 0 || (stopHour > 0 && stopHour < 24) || (stopMinute > 0 && stopMinute < 60))
        {
            if (scheduledTime.hour < startHour || scheduledTime.hour > stopHour)
            {
                MyLog.debug("  ID : " + mId + "scheduledTime.hour > startHour || scheduledTime.hour <= stopHour");
                needChangeTime = true;
            }
            else if (scheduledTime.hour == startHour && scheduledTime.minute < startMinute)
            {
                MyLog.debug("======= MyJobIntentService -  ID : " + mId + " needChangeTime scheduledTime.hour == startHour && scheduledTime.minute < startMinute");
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
        // Any matching listed day passes. An empty array refuses every day.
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
     * Stops for an id on this process's stop list or a work item from stopService. A missing id
     * reads as 0.
     */
    private boolean hasToStopService(Bundle bundle)
    {
        boolean hasToStopService = false;
        if (idsListServiceToStop.contains(bundle.getInt(ID, 0)) || bundle.getBoolean(STOP_SERVICE, false))
        {
            hasToStopService = true;
            MyLog.debug("hasToStopService TRUE - id=" + bundle.getInt(ID, 0) + ", STOP_SERVICE=" + bundle.getBoolean(STOP_SERVICE, false));
        }
        else
        {
            MyLog.debug("hasToStopService FALSE - id=" + bundle.getInt(ID, 0) + ", STOP_SERVICE=" + bundle.getBoolean(STOP_SERVICE, false));
        }
        return hasToStopService;
    }

    /**
     * Returns 0 when nothing is stored. The key has no class part, so it is the same entry
     * MyIntentService uses for an equal id.
     */
    public static long getScheduledTime(Context context, int mId)
    {
        MyLog.debug("getScheduledTime ID : " + mId + " = " + PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + mId, 0) + " - " + MyTime.getDateFromMs(PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + mId, 0), "HH:mm:ss.SSS"));
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + mId, 0);
    }

    /**
     * commit() blocks until the value is written.
     */
    public static void setScheduledTime(Context context, int mId, long futureMs)
    {
        MyLog.debug("setScheduledTime ID : " + mId + " = " + futureMs + " - " + MyTime.getDateFromMs(futureMs, "HH:mm:ss.SSS"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("intentService" + mId, futureMs).commit();
    }

    /**
     * True while the stored alarm time is ahead of now. With 10:00 stored, 09:59 gives true and
     * 10:00 gives false.
     */
    public static boolean isAlreadyScheduled(Context context, int mId)
    {
        MyLog.debug("isAlreadyScheduled ID : " + mId + " = " + (MyTime.getCurrentMs() < getScheduledTime(context, mId)));
        return MyTime.getCurrentMs() < getScheduledTime(context, mId);
    }

    /** Service can be running into background even if it has been destroyed */
    public static void stopService(Context context, int id)
    {
        /* Put ids list service to stop */
        idsListServiceToStop.add(id);

        /* Cancel the pending alarm and forget its time, as both outlive the process */
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, id,
                new Intent(context, AlarmReceiver.class).setAction(id + ""), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Zero makes isAlreadyScheduled false, so a later start with checkScheduled on enqueues
        // work again.
        setScheduledTime(context, id, 0);

        /* Enqueue work so that the service can detect that it need to stop */
        enqueueWork(context, MyJobIntentService.class, 9999, new Intent(context, MyJobIntentService.class). //
                putExtra(ID, id).putExtra(STOP_SERVICE, true));
    }

    /** Hands the repeat alarm's work to the service through enqueueWork, as start() does. */
    public static class AlarmReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The alarm intent still carries all the schedule extras, so onHandleWork reads them
            // just as it does for the start() work item.
            enqueueWork(context, MyJobIntentService.class, 9999, intent);
        }
    }
}
