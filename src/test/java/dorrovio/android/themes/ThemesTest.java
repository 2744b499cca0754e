package dorrovio.android.themes;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Window, action bar, animation and touch helpers on a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    @Test
    public void aRandomAnimationStarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        new Animations(activity).startRandomAnimation(view);
        assertNotNull(view.getAnimation());
    }
}
