/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Handed to every entity as on a device;
 * there are no vertex buffers to manage.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
