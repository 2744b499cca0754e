/*
 * Stand-in for AndEngine (GLES2): a plain View, not a GLSurfaceView; it draws nothing. Its first
 * onResume stands for the GL surface being created. The engine's resolution policy measures it,
 * and its touches go to the engine.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
    private Engine mEngine;
    private IRendererListener mRendererListener;
    private boolean mSurfaceCreated;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
        mEngine = pEngine;
        mRendererListener = pRendererListener;
    }

    public void onResume() {
        // Fires only once here; a real GL surface is recreated after context loss and reports each
        // time.
        if (!mSurfaceCreated && mRendererListener != null) {
            mSurfaceCreated = true;
            mRendererListener.onSurfaceCreated();
        }
    }

    @Override
    protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        if (mEngine == null) {
            super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
        } else {
            mEngine.getEngineOptions().getResolutionPolicy().onMeasure(this, pWidthMeasureSpec, pHeightMeasureSpec);
        }
    }

    /** Lets a resolution policy set the size it has worked out. */
    public void setMeasuredDimensionProxy(final int pWidth, final int pHeight) {
        setMeasuredDimension(pWidth, pHeight);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        return mEngine != null && mEngine.onTouch(this, pMotionEvent);
    }
}
