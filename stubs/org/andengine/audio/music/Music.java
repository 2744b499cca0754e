/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A long sound, such as a song, played
 * through an Android MediaPlayer.
 */
package org.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {
    private final MediaPlayer mMediaPlayer;

    Music(final MediaPlayer pMediaPlayer) {
        mMediaPlayer = pMediaPlayer;
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void play() {
        mMediaPlayer.start();
    }

    public void pause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void setLooping(final boolean pLooping) {
        mMediaPlayer.setLooping(pLooping);
    }

    /**
     * Ignores master volume, unlike AndEngine's Music.
     */
    public void setVolume(final float pVolume) {
        mMediaPlayer.setVolume(pVolume, pVolume);
    }
}
