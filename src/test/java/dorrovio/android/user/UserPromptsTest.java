/*
 * Shows the HasReviewed and HasLiked dialogs from one activity, destroys it, then asks again from
 * a second activity. Each dialog must be attached to the activity that asked last. shownOn idles
 * the main looper, takes the latest dialog and unwraps its context down to the Activity.
 */
package dorrovio.android.user;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The review and like prompts, asked for again from a later activity. */
@RunWith(RobolectricTestRunner.class)
public class UserPromptsTest {

    private static Context shownOn() {
        shadowOf(Looper.getMainLooper()).idle();
        Context context = ShadowDialog.getLatestDialog().getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context;
    }

    @Test
    public void theReviewAndLikePromptsShowOnTheActivityThatAskedLast() {
        ActivityController<AppCompatActivity> first = Robolectric.buildActivity(AppCompatActivity.class).setup();
        HasReviewed.getInstance(first.get());
        HasLiked.getInstance(first.get()).likeUsOnSocialWebsites(true, true, false, false, false, null);
        assertSame(first.get(), shownOn());
        // Once the first activity is destroyed, the objects from getInstance must use the second
        // activity rather than keep the first.
        first.pause().stop().destroy();

        AppCompatActivity second = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HasReviewed.getInstance(second).startOrResume();
        assertSame(second, shownOn());
        HasLiked.getInstance(second).likeUsOnSocialWebsites(true, true, false, false, false, null);
        assertSame(second, shownOn());
    }
}
