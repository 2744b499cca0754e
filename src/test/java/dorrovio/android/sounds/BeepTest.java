/*
 * Starts a 100 ms beep and asks for a 1000 ms beep 50 ms in, on Robolectric's fake main-looper
 * clock. The static isBeepRunning flag must still be on 550 ms in and off 1050 ms in.
 */
package dorrovio.android.sounds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BeepTest {

    @Test
    public void aSecondBeepPlaysItsWholeLengthAfterTheFirstOneEnds() {
        Beep.beep(100);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Beep.beep(1000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // By 550 ms the first beep is long over, so a true flag shows its end did not cut the
        // second beep short.
        assertTrue(Beep.isBeepRunning);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(Beep.isBeepRunning);
    }
}
