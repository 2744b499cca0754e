/*
 * Drives one MActivity through its lifecycle and checks, after each step, what the application's
 * NavigationHelper reports for that class: the instance is known from create until destroy,
 * visible between start and stop, and running between resume and pause.
 */
package dorrovio.android.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dorrovio.android.app.MApplication;

@RunWith(RobolectricTestRunner.class)
public class NavigationHelperTest {

    @Test
    public void seesAnMActivityThroughItsLifecycle() {
        NavigationHelper navigation = MApplication.getNavigationHelper();
        ActivityController<MActivity> controller = Robolectric.buildActivity(MActivity.class).create();
        assertSame(controller.get(), navigation.get(MActivity.class));
        assertFalse(navigation.isVisible(MActivity.class));

        controller.start();
        assertTrue(navigation.isVisible(MActivity.class));
        // Started but not yet resumed: visible, not running.
        assertFalse(navigation.isRunning(MActivity.class));

        controller.resume();
        assertTrue(navigation.isRunning(MActivity.class));

        controller.pause().stop();
        assertFalse(navigation.isRunning(MActivity.class));
        assertFalse(navigation.isVisible(MActivity.class));

        controller.destroy();
        assertNull(navigation.get(MActivity.class));
    }
}
