/*
 * Checks how AutoPromotionTools and SimilarAppTools count closings of a promoted app and pick one
 * to show, with the limit taken from AdsToolsValues' maximum closed count. The promotion screen's
 * close button counts only for the tools that showed it, and its open button calls a listener set
 * on the shared instance beforehand.
 */
package dorrovio.android.autopromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorrovio.android.R;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;

/** Picking and showing a promoted app, and what its screen records. */
@RunWith(RobolectricTestRunner.class)
public class AutoPromotionTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void anAppClosedMaxClosedTimesIsPassedOverAndAMaxOfZeroLimitsNothing() {
        // With a maximum of 2, an app closed twice has reached it.
        AdsToolsValues.getInstance(mApp).setMaxClosedAutoPromotion(2);
        AutoPromotionTools tools = new AutoPromotionTools(mApp);
        tools.updateLastResetClosedCountDate();
        AutoPromotionAppInfos closed = new AutoPromotionAppInfos(mApp, "com.example.closed");
        AutoPromotionAppInfos other = new AutoPromotionAppInfos(mApp, "com.example.other");
        tools.setIncrementSimilarAppClosedCount(closed);
        tools.setIncrementSimilarAppClosedCount(closed);
        // closed is passed over and the very same other instance comes back.
        assertSame(other, tools.checkWhichSimilarAppCanBeDisplayed(new ArrayList<>(Arrays.asList(closed, other))));

        // A maximum of 0 sets no limit, so the app closed twice still gets its screen.
        AdsToolsValues.getInstance(mApp).setMaxClosedAutoPromotion(0);
        AutoPromotionAndSimilarAppActivity.INSTANCE = null;
        tools.showAutoPromotionActivity(closed, AutoPromotionAdsFormat.IMAGE_FULLSCREEN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AutoPromotionAndSimilarAppActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSimilarAppKeepsItsOwnCountersAndATapReachesTheListenerSetBeforehand() {
        SimilarAppTools similar = new SimilarAppTools(mApp);
        AutoPromotionAppInfos app = new AutoPromotionAppInfos(mApp, "com.example.similar");
        // A 1x1 image for the fullscreen format.
        app.mImageFullscreen = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        similar.showAutoPromotionActivity(app, AutoPromotionAdsFormat.IMAGE_FULLSCREEN);
        Robolectric.buildActivity(AutoPromotionAndSimilarAppActivity.class).setup().get().findViewById(R.id.close).performClick();
        // The close tap counts for SimilarAppTools only; AutoPromotionTools keeps its own counter
        // for the same package, still 0.
        assertEquals(1, similar.getSimilarAppClosedCount(app));
        assertEquals(0, new AutoPromotionTools(mApp).getSimilarAppClosedCount(app));

        int[] clicks = {0};
        // Set on the shared instance before the screen is built; the open tap calls it once.
        AutoPromotionAndSimilarAppActivity.getInstance(mApp).setListener(() -> clicks[0]++);
        Robolectric.buildActivity(AutoPromotionAndSimilarAppActivity.class).setup().get().findViewById(R.id.open).performClick();
        assertEquals(1, clicks[0]);
    }
}
