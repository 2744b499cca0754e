/*
 * Checks SoundTools against Robolectric's shadows. A sound added under a name is played from its
 * resource id, and the static mute helpers silence audio streams.
 */
package dorrovio.android.libgdx.core.sounds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SoundToolsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final AudioManager mAudio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void anAddedSoundPlaysByItsName() throws Exception {
        int click = 0x7f0f0001; // a raw resource's id
        SoundTools sounds = new SoundTools(mContext, null);
        sounds.addSound("click", click);
        sounds.playSound("click");
        // soundPool is private, so reflection reads it to reach the shadow that records which
        // resource ids were played.
        Field pool = SoundTools.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(sounds)).wasResourcePlayed(click));
    }

    @Test
    public void muteSilencesTheStreamsItIsGiven() {
        SoundTools.mute(mContext, true, AudioManager.STREAM_RING);
        assertTrue(mAudio.isStreamMute(AudioManager.STREAM_RING));
        // muteAll is given no stream. The notification stream being muted shows that it reaches
        // beyond the ring stream muted just before.
        SoundTools.muteAll(mContext, true);
        assertTrue(mAudio.isStreamMute(AudioManager.STREAM_NOTIFICATION));
    }
}
