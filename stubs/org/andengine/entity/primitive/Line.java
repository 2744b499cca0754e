/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A line from (x, y) to (x2, y2); moving
 * its start moves the whole line.
 */
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
    private float mX2;
    private float mY2;
    private float mLineWidth = 1;

    public Line(final float pX1, final float pY1, final float pX2, final float pY2,
                final VertexBufferObjectManager pVertexBufferObjectManager) {
        setPosition(pX1, pY1, pX2, pY2);
    }

    public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
        mX = pX1;
        mY = pY1;
        mX2 = pX2;
        mY2 = pY2;
        mWidth = Math.abs(pX2 - pX1);
        mHeight = Math.abs(pY2 - pY1);
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        setPosition(pX, pY, pX + mX2 - mX, pY + mY2 - mY);
    }

    @Override
    public void setX(final float pX) {
        setPosition(pX, mY);
    }

    public void setLineWidth(final float pLineWidth) {
        mLineWidth = pLineWidth;
    }
}
