/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Owns the Android SoundPool that its
 * sounds are loaded into and played from.
 */
package org.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {
    private static final int MAX_SIMULTANEOUS_STREAMS = 5;

    private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_SIMULTANEOUS_STREAMS).build();

    public SoundPool getSoundPool() {
        return mSoundPool;
    }
}
