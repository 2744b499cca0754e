/*
 * Posts Notif notifications through Robolectric's NotificationManager shadow and reads them back
 * by id. One test runs a progress notification twice and checks that the dismiss button is not
 * duplicated. It also checks that cancelling all notifications stops further posting. The other
 * test checks that notifications sharing an id keep the latest delete intent, and that a dismiss
 * button carries its own notification's id.
 */
package dorrovio.android.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private Notification shown(int id) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private Notif notif() {
        return new Notif(mContext, Notif.CHANNEL_ID_GLOBAL, "ticker", "title", "text");
    }

    @Test
    public void aProgressRunsAgainKeepsOneDismissButtonAndStopsWhenAllAreCancelled() throws Exception {
        Notif notif = notif();
        notif.addDismissActionButton();
        notif.setProgress(1, "Done", true, null, null);
        notif.show(3);
        long end = System.currentTimeMillis() + 5000;
        // Polls every 50 ms until id 3 is posted with a progress maximum of 0, and fails once five
        // seconds have passed.
        while (shown(3) == null || shown(3).extras.getInt(Notification.EXTRA_PROGRESS_MAX) != 0) {
            assertTrue("finished in time", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // A single action after the progress ends means the updates did not add the dismiss button
        // again.
        assertEquals(1, shown(3).actions.length);

        notif.setProgress(2, "Done", true, null, null);
        notif.show(3);
        Notif.cancelAllNotifications(mContext);
        // Gives the second progress 1.5 seconds in which it would post id 3 again if
        // cancelAllNotifications had not stopped it.
        Thread.sleep(1500);
        assertNull("not posted again after the cancel", shown(3));
    }

    @Test
    public void eachIdKeepsItsOwnDeleteIntentAndDismissButton() {
        Notif first = notif(), second = notif(), third = notif();
        first.addDismissActionButton();
        first.setId(4);
        first.setDeleteIntent("https://studio.example/first", null);
        first.show();
        second.setId(4);
        second.setDeleteIntent("https://studio.example/second", null);
        second.show();
        // second replaced first under id 4, so its delete intent's URL is the one saved.
        assertEquals("https://studio.example/second",
                shadowOf(shown(4).deleteIntent).getSavedIntent().getStringExtra(Notif.CLASS_OR_URL));

        third.addDismissActionButton();
        third.show(5);
        // The dismiss button's intent carries the id given to show(5) in an "id" extra.
        assertEquals(5, shadowOf(shown(5).actions[0].actionIntent).getSavedIntent().getIntExtra("id", 0));
    }
}
