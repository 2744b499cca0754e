/*
 * Checks under Robolectric that VoiceReader.getAvailableLocales, once its text-to-speech engine
 * reports a successful init, hands a non-null locale array to the callback and shuts that engine
 * down.
 */
package dorrovio.android.voice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VoiceReaderTest {

    @Test
    public void shutsTheLocalesEngineDownOnceItAnswered() {
        // A one-slot array lets the lambda store its answer, since a local it captures must be
        // effectively final.
        final Locale[][] answer = {null};
        VoiceReader.getAvailableLocales(RuntimeEnvironment.getApplication(), locales -> answer[0] = locales);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNotNull(answer[0]);
        assertTrue(shadowOf(engine).isShutdown());
    }
}
