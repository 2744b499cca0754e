/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. The stand-in engine runs on any
 * device, so every device is supported.
 */
package org.andengine;

public final class AndEngine {
    private AndEngine() {
    }

    public static boolean isDeviceSupported() {
        return true;
    }
}
