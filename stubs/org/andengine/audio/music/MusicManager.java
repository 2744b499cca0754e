/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Handed to every Music as on a device;
 * each Music holds its own MediaPlayer.
 */
package org.andengine.audio.music;

public class MusicManager {
}
