/*
 * Checks under Robolectric that a VoiceRecognizer which is started, cancelled and started again
 * calls onStartListening once for each start. A fake recognition service is first registered with
 * the shadow package manager. The main looper is then idled so that callbacks posted to it run
 * before the count is checked.
 */
package dorrovio.android.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.speech.RecognitionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizerTest {

    @Test
    public void listensAgainWhenStartedAfterACancel() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "example.recognizer";
        recognizer.serviceInfo.name = "example.recognizer.Service";
        // Makes the shadow package manager resolve RecognitionService.SERVICE_INTERFACE to this
        // service, so a speech recognizer appears installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        final int[] listenings = {0};
        VoiceRecognizer voice = new VoiceRecognizer(app, false, false, new VoiceRecognizer.ListenerVoiceResults() {
            public void onStartListening() { listenings[0]++; }
            public void onError(String error) { }
            public void onBeginSpeech() { }
            public void onEndSpeech() { }
            public void onResults(ArrayList<String> result) { }
            public void onPartialResults(ArrayList<String> result) { }
        });

        voice.start();
        voice.cancel();
        voice.start();
        ShadowLooper.idleMainLooper();
        // Expects 2, one for each start: the cancel in between must not stop the second start from
        // listening.
        assertEquals(2, listenings[0]);
        voice.destroy();
        ShadowLooper.idleMainLooper();
    }
}
