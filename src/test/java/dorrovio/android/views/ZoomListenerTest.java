/*
 * Places a zero-sized child in a FrameLayout set as the activity's content, then attaches
 * ZoomListener with a centre anchor. After a second of main-looper time, the child must have taken
 * the window's width and its layout must have changed only a few times.
 */
package dorrovio.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZoomListenerTest {

    @Test
    public void sizesAPlainChildToItsWindowAndThenLeavesItsLayoutAlone() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout window = new FrameLayout(activity);
        View child = new View(activity);
        // With 0 by 0 layout params, any width the child ends up with comes from ZoomListener.
        window.addView(child, new FrameLayout.LayoutParams(0, 0));
        activity.setContentView(window);
        new ZoomListener(window, child, ZoomListener.Anchor.CENTER);
        final int[] layouts = {0};
        child.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> layouts[0]++);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(window.getWidth() > 0);
        assertEquals(window.getWidth(), child.getWidth());
        // Fewer than five layout changes show that the listener stops resizing once the child is
        // sized, rather than setting off a new layout on every pass.
        assertTrue("layouts: " + layouts[0], layouts[0] < 5);
    }
}
