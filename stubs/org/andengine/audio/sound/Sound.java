/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A short sound loaded in its manager's
 * SoundPool, played at its volume.
 */
package org.andengine.audio.sound;

public class Sound {
    private final SoundManager mSoundManager;
    private final int mSoundID;
    private float mVolume = 1;

    Sound(final SoundManager pSoundManager, final int pSoundID) {
        mSoundManager = pSoundManager;
        mSoundID = pSoundID;
    }

    public void setVolume(final float pVolume) {
        mVolume = pVolume;
    }

    public void play() {
        // No master volume here, unlike AndEngine's Sound.
        mSoundManager.getSoundPool().play(mSoundID, mVolume, mVolume, 1, 0, 1);
    }
}
