/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. The orientation the game activity is
 * locked to.
 */
package org.andengine.engine.options;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation {
    /**
     * AndEngine also has LANDSCAPE_FIXED, LANDSCAPE_SENSOR and PORTRAIT_SENSOR.
     */
    PORTRAIT_FIXED(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    public final int mActivityInfoOrientation;

    ScreenOrientation(final int pActivityInfoOrientation) {
        mActivityInfoOrientation = pActivityInfoOrientation;
    }
}
