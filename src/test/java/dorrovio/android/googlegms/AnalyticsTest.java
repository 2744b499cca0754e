/*
 * Checks that Analytics.getAnalyticsId gives the package "nintenda.flappypig" its own tracking id.
 */
package dorrovio.android.googlegms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void flappyPigHasItsOwnId() {
        assertEquals("UA-22222222-15", Analytics.getAnalyticsId("nintenda.flappypig"));
    }
}
