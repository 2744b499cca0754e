/*
 * Creates a PIN through PinPromptDorrovio's dialog and checks that it is stored for the activity.
 * It then asks for the PIN again: the activity's content is hidden while the prompt is up and
 * visible once the right PIN is entered.
 */
package dorrovio.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PinPromptDorrovioTest {

    @Test
    public void keepsTheCreatedPinAndShowsTheScreenAgainOnIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PinPromptDorrovio prompt = new PinPromptDorrovio(activity);
        prompt.createThePIN();
        // Idling the main looper lets the dialog be shown before it is read back.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The creation dialog's view holds the two entry fields as its first children. Both get
        // the same PIN so the entries match.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText("4821");
        ((EditText) form.getChildAt(1)).setText("4821");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("4821", PinPromptDorrovio.getPin(activity));

        View content = activity.findViewById(android.R.id.content);
        prompt.askThePIN();
        ShadowLooper.idleMainLooper();
        // The activity's content is gone while the PIN is being asked for.
        assertEquals(View.GONE, content.getVisibility());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("4821");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled after the click so that restoring the content's visibility has run
        // before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
