package com.taltafen.puissance4.andengine.custom;

import android.view.View.MeasureSpec;

import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;
import org.andengine.opengl.view.RenderSurfaceView;

/**
 * Fills the screen with the whole camera, keeping its shape: the surface is scaled until it covers
 * the screen, and what overflows on two sides is cropped. The edges of the part left in view, in
 * camera units, are kept for the scenes to lay out against; until the first measure the whole camera
 * is in view.
 */
public class CroppedResolutionPolicy implements IResolutionPolicy {

    private final float mCameraWidth;
    private final float mCameraHeight;

    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;

    public CroppedResolutionPolicy(final float pCameraWidth, final float pCameraHeight) {
        mCameraWidth = pCameraWidth;
        mCameraHeight = pCameraHeight;
        mRight = pCameraWidth;
        mBottom = pCameraHeight;
    }

    @Override
    public void onMeasure(final RenderSurfaceView pRenderSurfaceView, final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        final int screenWidth = MeasureSpec.getSize(pWidthMeasureSpec);
        final int screenHeight = MeasureSpec.getSize(pHeightMeasureSpec);
        // The larger ratio makes the camera cover the screen. E.g. a camera of 800x480 on a
        // 1920x1080 screen gives ratios 2.4 and 2.25, so the scale is 2.4. The surface is then
        // 1920x1152, and the visible height is 1080 / 2.4 = 450, so top is 15 and bottom is 465.
        final float scale = Math.max(screenWidth / mCameraWidth, screenHeight / mCameraHeight);
        // A zero-sized spec gives a scale of 0; the edges then keep their last values, which is
        // the whole camera at first.
        if (scale > 0) {
            final float visibleWidth = screenWidth / scale;
            final float visibleHeight = screenHeight / scale;
            mLeft = (mCameraWidth - visibleWidth) / 2;
            mRight = mLeft + visibleWidth;
            mTop = (mCameraHeight - visibleHeight) / 2;
            mBottom = mTop + visibleHeight;
        }
        // The measured size may be larger than the screen; the excess is the cropped part.
        pRenderSurfaceView.setMeasuredDimensionProxy(Math.round(mCameraWidth * scale), Math.round(mCameraHeight * scale));
    }

    public float getLeft() {
        return mLeft;
    }

    public float getTop() {
        return mTop;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }
}
