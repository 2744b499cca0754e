/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A scene background showing a sprite over
 * black.
 */
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;

public class SpriteBackground extends Background {
    private final Sprite mSprite;

    public SpriteBackground(final Sprite pSprite) {
        super(Color.BLACK);
        mSprite = pSprite;
    }

}
