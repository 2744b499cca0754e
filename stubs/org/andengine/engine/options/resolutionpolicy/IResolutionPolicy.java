/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Decides the size of the
 * RenderSurfaceView from the room its parent gives it.
 */
package org.andengine.engine.options.resolutionpolicy;

import org.andengine.opengl.view.RenderSurfaceView;

public interface IResolutionPolicy {
    void onMeasure(RenderSurfaceView pRenderSurfaceView, int pWidthMeasureSpec, int pHeightMeasureSpec);
}
