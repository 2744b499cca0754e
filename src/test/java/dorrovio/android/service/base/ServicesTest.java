/*
 * Exercises MyIntentService, MyJobIntentService, MyService and ServiceNew under Robolectric, with
 * the counter mTicks raised by each tick callback. The code under test starts the services; the
 * tests then build and handle them by hand from the last started intent. Meanwhile the shadow
 * AlarmManager and the JobScheduler are inspected for repeat alarms and queued work. The tests
 * cover week-day filtering, stopping and restarting, the repeat alarm's intent, and a loop on a
 * thread or handler ending at destroy.
 */
package dorrovio.android.service.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import dorrovio.android.service.encoursdecreation.ServiceNew;

/** The library's services: their ticks, alarms, stops and loops, outside the app's schedules. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    private final JobScheduler mJobs = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    /**
     * JUnit makes a new instance for each test, so the count starts at zero in every test.
     */
    private int mTicks;

    /** A service of the given id, whose tick counts. */
    private MyIntentService intentService(int id) {
        // The tick lambda ignores its arguments and only counts, so mTicks equals the number of
        // ticks that ran.
        return new MyIntentService(mApp, id, (context, parameters, intentId) -> mTicks++).setCheckIfAlreadyScheduled(true);
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains the shadow's queue of started-service intents and keeps the last one, or null if
        // none was started. Later calls therefore see only newer starts.
        for (Intent intent; (intent = shadowOf(mApp).getNextStartedService()) != null; last = intent) { }
        return last;
    }

    /** Work for the job service, ticking at any hour of the given week days. */
    private static Intent work(int id, int... weekDays) {
        // Hours 0 to 24 cover the whole day, so only the week-day list decides whether a tick
        // happens.
        return new Intent().putExtra(MyJobIntentService.ID, id).putExtra(MyJobIntentService.WEEK_DAYS, weekDays)
                .putExtra(MyJobIntentService.START_HOUR, 0).putExtra(MyJobIntentService.STOP_HOUR, 24);
    }

    @Test
    public void onlyTheGivenWeekDaysTick() {
        // DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives 0 to 6. (today + 1) % 7 is the next
        // day, wrapping 6 to 0.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        intentService(81).setStartTime(0, 0).setStopTime(24, 0).setOnlyWeekDays(new int[] {(today + 1) % 7}).start();
        // The start produced an intent limited to tomorrow, so handling it counts no tick.
        Robolectric.buildIntentService(MyIntentService.class, lastStarted()).create().handleIntent();
        // The instance is not kept, yet the later onHandleWork on a separately built service still
        // reaches this callback for id 82, as the count of 1 shows.
        new MyJobIntentService(mApp, 82, (context, parameters, intentId) -> mTicks++);
        MyJobIntentService job = Robolectric.buildService(MyJobIntentService.class).create().get();
        job.onHandleWork(work(82, (today + 1) % 7));
        assertEquals(0, mTicks);
        job.onHandleWork(work(82, today));
        assertEquals(1, mTicks);
    }

    @Test
    public void aStoppedServiceLeavesNoAlarmAndTicksAgainOnceStarted() {
        // The job service's repeat alarm and stop go to the job queue, as from Android O a plain
        // start does not reach it.
        MyJobIntentService job = Robolectric.buildService(MyJobIntentService.class).create().get();
        job.onHandleWork(work(84));
        // Clears the work queued so far, so a pending job 9999 afterwards can only come from the
        // fired alarm.
        mJobs.cancelAll();
        // Fires the repeat alarm that onHandleWork scheduled, then idles the main looper so
        // whatever the alarm sends is handled.
        mAlarms.fireAlarm(mAlarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the alarm's work is queued", mJobs.getPendingJob(9999));
        // Clears again so that a pending job 9999 can be attributed to stopService alone.
        mJobs.cancelAll();
        MyJobIntentService.stopService(mApp, 84);
        assertNotNull("the stop is queued", mJobs.getPendingJob(9999));
        // After the stop, no alarm remains and id 84 no longer reports itself as scheduled.
        assertNull(mAlarms.peekNextScheduledAlarm());
        assertFalse(MyJobIntentService.isAlreadyScheduled(mApp, 84));

        // Id 83 is started, handled, stopped and started again. The count of 2 shows it ticks
        // after the restart as well as before.
        intentService(83).setStartTime(0, 0).setStopTime(24, 0).start();
        Robolectric.buildIntentService(MyIntentService.class, lastStarted()).create().handleIntent();
        MyIntentService.stopService(mApp, 83);
        assertNull(mAlarms.peekNextScheduledAlarm());
        intentService(83).setStartTime(0, 0).setStopTime(24, 0).start();
        Robolectric.buildIntentService(MyIntentService.class, lastStarted()).create().handleIntent();
        assertEquals(2, mTicks);
    }

    @Test
    public void theRepeatAlarmStartsTheServiceWithItsId() {
        // The callback is null because only the alarm's intent is checked; clearing the started
        // services leaves just the start that the alarm makes.
        new MyService(mApp, 85, null).setTickRepeat(60);
        shadowOf(mApp).clearStartedServices();
        mAlarms.fireAlarm(mAlarms.peekNextScheduledAlarm());
        // The alarm's start carries the service's id under the "ID" extra.
        assertEquals(85, lastStarted().getIntExtra("ID", 0));
    }

    /** Counts its passes on the main thread, and sleeps between them on its own. */
    public static class Loop extends ServiceNew {
        /**
         * Counts passes only on the handler path, where thread is null.
         */
        int passes;

        boolean ends() throws InterruptedException {
            // Waits up to two seconds for the loop thread and reports whether it has ended.
            thread.join(2000);
            return !thread.isAlive();
        }

        @Override
        public void myLoopMethod() {
            // On its own thread a pass sleeps 10 ms between runs. On the main thread a third pass
            // throws, so the test fails if the loop keeps going after destroy.
            if (thread != null) {
                sleep(10);
            } else if (++passes > 2) {
                throw new IllegalStateException("the loop holds the main thread");
            }
        }
    }

    @Test
    public void aLoopServiceEndsAtDestroyOnItsThreadOrOnTheMainThread() throws Exception {
        ServiceController<Loop> onThread = Robolectric.buildService(Loop.class).create();
        // destroy must end the loop thread within the two seconds ends() waits.
        onThread.destroy();
        assertTrue("the thread ends", onThread.get().ends());

        // The switch is static, so it is turned back on in finally.
        ServiceNew.USE_THREAD_INSTEAD_OF_HANDLER = false;
        try {
            // Created by hand: the controller's create runs the main looper until it is idle.
            Loop onHandler = Robolectric.buildService(Loop.class).get();
            onHandler.onCreate();
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // Runs main-looper tasks one at a time until two passes have run, which shows the loop
            // posts itself again on the handler.
            while (onHandler.passes < 2) {
                main.runOneTask();
            }
            onHandler.onDestroy();
            // After destroy, idling the looper must run no further pass; a third pass would throw,
            // and the count stays 2.
            main.idle();
            assertEquals(2, onHandler.passes);
        } finally {
            ServiceNew.USE_THREAD_INSTEAD_OF_HANDLER = true;
        }
    }
}
