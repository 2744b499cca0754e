/*
 * Runs ThemesNew, Animations and OnTouchToOnClickListener against Robolectric activities. It
 * checks the full-screen window flags through both the static and the instance setter, and the
 * title display option after the back arrow is turned on. It also checks that a random animation
 * is attached to a view and which touch sequences count as a click.
 */
package dorrovio.android.themes;

import static android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Window, action bar, animation and touch helpers on a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * The AppCompat theme is set before super.onCreate so the activity gets a support action bar
     * to check.
     */
    public static class BarActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle state) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
            super.onCreate(state);
        }
    }

    private static int fullScreenBits(Activity activity) {
        // Masks both flags, so a leftover FLAG_FORCE_NOT_FULLSCREEN shows up alongside
        // FLAG_FULLSCREEN.
        return activity.getWindow().getAttributes().flags & (FLAG_FULLSCREEN | FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Test
    public void fullScreenAfterNotFullScreenIsFullScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemesNew.setFullScreen(activity, false);
        ThemesNew.setFullScreen(activity, true);
        // Equality with FLAG_FULLSCREEN alone means FLAG_FORCE_NOT_FULLSCREEN is not set, whatever
        // the false call left behind.
        assertEquals(FLAG_FULLSCREEN, fullScreenBits(activity));
        ThemesNew themes = new ThemesNew(activity);
        themes.setFullScreen(false);
        themes.setFullScreen(true);
        assertEquals(FLAG_FULLSCREEN, fullScreenBits(activity));
    }

    @Test
    public void theBackArrowShowsTheTitleWhenAsked() {
        AppCompatActivity activity = Robolectric.buildActivity(BarActivity.class).setup().get();
        ThemesNew.setActionBarBackArrow(activity, true);
        // Only the title bit of the display options is compared, so other options set with the
        // back arrow do not matter.
        assertEquals(ActionBar.DISPLAY_SHOW_TITLE, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Test
    public void aRandomAnimationStarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        new Animations(activity).startRandomAnimation(view);
        // A non-null animation means startRandomAnimation attached one to the view.
        assertNotNull(view.getAnimation());
    }

    @Test
    public void aDragAfterACancelledGestureIsNoClickWhileATapIs() {
        int[] clicks = {0};
        OnTouchToOnClickListener touch = new OnTouchToOnClickListener();
        // The actions form three gestures: down then cancel, down-move-up as a drag, and down-up
        // as a tap. Only the tap may click, hence one click in all.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int action : actions) {
            // Every event is at (0, 0), so the drag involves no distance moved.
            touch.onTouchInOnClick(null, MotionEvent.obtain(0, 0, action, 0, 0, 0), () -> clicks[0]++);
        }
        assertEquals(1, clicks[0]);
    }
}
