/*
 * Starts a CountDown with zero time left and a 100 ms interval, then runs the main looper for one
 * second of fake time. It checks that the listener heard a single finish and no tick.
 */
package dorrovio.android.objects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorrovio.android.objects.listeners.ListenerCountDown;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {

    @Test
    public void aCountDownWithNoTimeLeftFinishesAtOnce() {
        final List<String> calls = new ArrayList<>();
        CountDown countDown = new CountDown(0, 100, new ListenerCountDown() {
            @Override public void onFinish(long millsLeft) { calls.add("finish"); }
            @Override public void onTick(long millsLeft) { calls.add("tick " + millsLeft); }
            @Override public void onStarted(long millsLeft) { }
            @Override public void onStopped(long millsLeft) { }
        });
        countDown.start();
        // idleFor advances the paused main looper's clock, so any tick or finish posted within one
        // second runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The string form "[finish]" rules out both a tick and a repeated finish.
        assertEquals("[finish]", calls.toString());
    }
}
