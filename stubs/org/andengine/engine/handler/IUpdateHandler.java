/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Something run on every engine tick,
 * registered on the engine or on an entity.
 */
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
