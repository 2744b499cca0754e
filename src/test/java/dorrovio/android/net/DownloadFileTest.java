/*
 * Starts two downloads through DownloadFile, then broadcasts download-complete intents for an
 * unknown id and for both known ids. The main looper is drained after each broadcast so the
 * receiver runs. The listener's collected ids show that only the two known downloads ended, in
 * broadcast order. Once both have ended, no receiver for that intent is left registered.
 */
package dorrovio.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dorrovio.android.libgdx.core.net.listeners.ListenerDownload;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {

    @Test
    public void answersForItsOwnDownloadsOnlyThenStopsListening() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Long> ended = new ArrayList<>();
        DownloadFile file = new DownloadFile(app, new ListenerDownload() {
            public void onStart(long downloadId) { }
            public void onFinish(long downloadId) { ended.add(downloadId); }
            public void onFail(long downloadId) { ended.add(downloadId); }
        });
        long first = file.download("https://studio.example/a.png", Environment.DIRECTORY_DOWNLOADS, "a.png", "a", "a");
        long second = file.download("https://studio.example/b.png", Environment.DIRECTORY_DOWNLOADS, "b.png", "b", "b");
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // second + 1 is an id this DownloadFile did not start, so it must be ignored; first and
        // second follow.
        for (long id : new long[] {second + 1, first, second}) {
            // The same intent is reused, and putExtra replaces the id on each pass.
            app.sendBroadcast(complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList(first, second), ended);
        // Once its last download has ended, DownloadFile has unregistered its receiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(complete));
    }
}
