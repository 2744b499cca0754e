/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Makes a Music from a sound file under
 * assets/ (below the base path), prepared in a MediaPlayer.
 */
package org.andengine.audio.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public final class MusicFactory {
    private static String sAssetBasePath = "";

    private MusicFactory() {
    }

    /**
     * Any path is kept; AndEngine throws unless empty or ending in '/'.
     */
    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
                                             final String pAssetPath) throws IOException {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try (AssetFileDescriptor assetFileDescriptor = pContext.getAssets().openFd(sAssetBasePath + pAssetPath)) {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
        }
        mediaPlayer.prepare();
        return new Music(mediaPlayer);
    }
}
