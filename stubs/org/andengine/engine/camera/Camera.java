/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. The part of the scene in view, in scene
 * units (top-left origin, y down). The engine calls onUpdate once a tick.
 */
package org.andengine.engine.camera;

public class Camera {
    private float mXMin;
    private float mYMin;
    private final float mWidth;
    private final float mHeight;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        mXMin = pX;
        mYMin = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getCenterX() {
        return mXMin + mWidth / 2;
    }

    public float getCenterY() {
        return mYMin + mHeight / 2;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        mXMin = pCenterX - mWidth / 2;
        mYMin = pCenterY - mHeight / 2;
    }

    /**
     * Empty here; AndEngine's camera updates its HUD and chase entity.
     */
    public void onUpdate(final float pSecondsElapsed) {
    }
}
