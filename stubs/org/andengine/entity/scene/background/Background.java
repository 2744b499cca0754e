/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. What a scene shows behind its
 * children: here a plain colour.
 */
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background {
    private final Color mColor;

    public Background(final Color pColor) {
        mColor = pColor;
    }

}
