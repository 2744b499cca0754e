/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. What the engine, the modifiers and the
 * physics connectors need of an entity.
 */
package org.andengine.entity;

public interface IEntity {
    float getX();

    float getY();

    float getWidth();

    float getHeight();

    void setX(float pX);

    void setPosition(float pX, float pY);

    void setScale(float pScale);

    void setRotation(float pRotation);

    void setAlpha(float pAlpha);

    void onUpdate(float pSecondsElapsed);
}
