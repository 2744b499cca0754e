/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Called when a TimerHandler's time has
 * passed.
 */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
    void onTimePassed(TimerHandler pTimerHandler);
}
