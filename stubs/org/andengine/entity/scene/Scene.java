/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. The root entity that the engine updates
 * each tick and hands touches to; its background is kept, not drawn. The game's scenes take touches
 * by overriding onSceneTouchEvent; this base one registers no touch areas and takes none.
 */
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private Background mBackground;

    public void setBackground(final Background pBackground) {
        mBackground = pBackground;
    }

    /** Returns whether the touch was handled. */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        return false;
    }
}
