/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Takes a value from one number to another
 * over a duration, linearly, setting it on the entity at each update, and tells its listener when
 * the run on an entity starts and finishes.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

import java.util.IdentityHashMap;

public abstract class SingleValueSpanEntityModifier implements IEntityModifier {
    private final float mDuration;
    private final float mFromValue;
    private final float mToValue;
    private final IEntityModifierListener mEntityModifierListener;
    /**
     * Elapsed time is kept for each entity, unlike AndEngine, where a modifier keeps one elapsed
     * time for itself.
     */
    private final IdentityHashMap<IEntity, Float> mSecondsElapsed = new IdentityHashMap<IEntity, Float>();

    public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue,
                                         final IEntityModifierListener pEntityModifierListener) {
        mDuration = pDuration;
        mFromValue = pFromValue;
        mToValue = pToValue;
        mEntityModifierListener = pEntityModifierListener;
    }

    protected abstract void onSetValue(IEntity pEntity, float pValue);

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        Float secondsElapsed = mSecondsElapsed.get(pItem);
        if (secondsElapsed == null) {
            secondsElapsed = 0f;
            mSecondsElapsed.put(pItem, secondsElapsed);
            onSetValue(pItem, mFromValue);
            if (mEntityModifierListener != null) {
                mEntityModifierListener.onModifierStarted(this, pItem);
            }
        }
        if (secondsElapsed >= mDuration) {
            return 0;
        }
        final float secondsUsed = Math.min(pSecondsElapsed, mDuration - secondsElapsed);
        secondsElapsed += secondsUsed;
        mSecondsElapsed.put(pItem, secondsElapsed);
        if (secondsElapsed >= mDuration) {
            onSetValue(pItem, mToValue);
            if (mEntityModifierListener != null) {
                mEntityModifierListener.onModifierFinished(this, pItem);
            }
        } else {
            // Values always change linearly here; AndEngine's span modifiers take an ease function
            // and are linear only by default.
            onSetValue(pItem, mFromValue + (mToValue - mFromValue) * secondsElapsed / mDuration);
        }
        return secondsUsed;
    }

    @Override
    public boolean isFinished(final IEntity pItem) {
        final Float secondsElapsed = mSecondsElapsed.get(pItem);
        return secondsElapsed != null && secondsElapsed >= mDuration;
    }

    @Override
    public void reset(final IEntity pItem) {
        mSecondsElapsed.remove(pItem);
    }
}
