/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Told by the RenderSurfaceView when its
 * surface is ready, which is when the game gets created.
 */
package org.andengine.opengl.view;

public interface IRendererListener {
    void onSurfaceCreated();
}
