/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Runs its modifiers one after the other
 * on each entity, handing the time left by one to the next.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

import java.util.IdentityHashMap;

public class SequenceEntityModifier implements IEntityModifier {
    private final IEntityModifier[] mEntityModifiers;
    /**
     * Keeps the step it has reached for each entity, so one instance can run on several entities;
     * an AndEngine modifier holds a single state of its own.
     */
    private final IdentityHashMap<IEntity, Integer> mCurrentIndex = new IdentityHashMap<IEntity, Integer>();

    public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
        mEntityModifiers = pEntityModifiers;
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        Integer index = mCurrentIndex.get(pItem);
        if (index == null) {
            index = 0;
        }
        float secondsLeft = pSecondsElapsed;
        while (index < mEntityModifiers.length) {
            final IEntityModifier entityModifier = mEntityModifiers[index];
            secondsLeft -= entityModifier.onUpdate(secondsLeft, pItem);
            if (!entityModifier.isFinished(pItem)) {
                break;
            }
            index++;
        }
        mCurrentIndex.put(pItem, index);
        return pSecondsElapsed - secondsLeft;
    }

    @Override
    public boolean isFinished(final IEntity pItem) {
        final Integer index = mCurrentIndex.get(pItem);
        return index != null && index >= mEntityModifiers.length;
    }

    @Override
    public void reset(final IEntity pItem) {
        mCurrentIndex.remove(pItem);
        for (final IEntityModifier entityModifier : mEntityModifiers) {
            entityModifier.reset(pItem);
        }
    }
}
