/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A positioned box (x, y is its top-left
 * corner, y down) with scale about its centre, rotation, colour, alpha and visibility, its children,
 * entity modifiers and update handlers. Each update runs the modifiers, then the update handlers,
 * then the children, each over a copy of its list, hidden entities included.
 */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

import java.util.ArrayList;

public class Entity implements IEntity {
    protected float mX;
    protected float mY;
    protected float mWidth;
    protected float mHeight;
    protected float mScale = 1;
    protected float mRotation;
    protected float mAlpha = 1;
    protected Color mColor = Color.WHITE;
    protected boolean mVisible = true;
    private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

    public Entity() {
    }

    public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    @Override
    public void setX(final float pX) {
        mX = pX;
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    @Override
    public void setScale(final float pScale) {
        mScale = pScale;
    }

    @Override
    public void setRotation(final float pRotation) {
        mRotation = pRotation;
    }

    @Override
    public void setAlpha(final float pAlpha) {
        mAlpha = pAlpha;
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(final Color pColor) {
        mColor = pColor;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(final boolean pVisible) {
        mVisible = pVisible;
    }

    public synchronized void attachChild(final IEntity pEntity) {
        mChildren.add(pEntity);
    }

    public synchronized boolean detachChild(final IEntity pEntity) {
        return mChildren.remove(pEntity);
    }

    public synchronized void registerEntityModifier(final IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    public synchronized void clearEntityModifiers() {
        for (final IEntityModifier entityModifier : mEntityModifiers) {
            entityModifier.reset(this);
        }
        mEntityModifiers.clear();
    }

    public synchronized void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        final IEntityModifier[] entityModifiers;
        synchronized (this) {
            entityModifiers = mEntityModifiers.toArray(new IEntityModifier[0]);
        }
        for (final IEntityModifier entityModifier : entityModifiers) {
            entityModifier.onUpdate(pSecondsElapsed, this);
            if (entityModifier.isFinished(this)) {
                synchronized (this) {
                    mEntityModifiers.remove(entityModifier);
                }
                entityModifier.reset(this);
            }
        }
        final IUpdateHandler[] updateHandlers;
        synchronized (this) {
            updateHandlers = mUpdateHandlers.toArray(new IUpdateHandler[0]);
        }
        for (final IUpdateHandler updateHandler : updateHandlers) {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        final IEntity[] children;
        synchronized (this) {
            children = mChildren.toArray(new IEntity[0]);
        }
        for (final IEntity child : children) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    /** Whether the scene point lies in this entity's box, scaled about its centre, edges included. */
    public boolean contains(final float pX, final float pY) {
        // Rotation plays no part in this test, unlike AndEngine's rectangular shapes, which test
        // their rotated corners; for a box at 0,0 of 100 by 100 scaled by 0.5, the centre is 50,50
        // and the half-size 25, so x and y from 25 to 75 count as inside.
        final float halfWidth = mWidth * mScale / 2;
        final float halfHeight = mHeight * mScale / 2;
        final float centerX = mX + mWidth / 2;
        final float centerY = mY + mHeight / 2;
        return pX >= centerX - halfWidth && pX <= centerX + halfWidth
                && pY >= centerY - halfHeight && pY <= centerY + halfHeight;
    }
}
