/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Runs a modifier over and over on each
 * entity: endlessly, or a given number of times, after which it is finished. Its listeners hear when
 * the whole run and each loop start and finish.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

import java.util.IdentityHashMap;

public class LoopEntityModifier implements IEntityModifier {
    public static final int LOOP_CONTINUOUS = -1;

    private final IEntityModifierListener mEntityModifierListener;
    private final int mLoopCount;
    private final ILoopEntityModifierListener mLoopEntityModifierListener;
    private final IEntityModifier mEntityModifier;
    /**
     * Loops done are counted per entity here, so one instance run on two entities keeps a separate
     * count and separate start and finish events for each, unlike AndEngine's LoopEntityModifier,
     * which holds a single state in the modifier itself.
     */
    private final IdentityHashMap<IEntity, Integer> mLoopsDone = new IdentityHashMap<IEntity, Integer>();

    public LoopEntityModifier(final IEntityModifier pEntityModifier) {
        this(null, LOOP_CONTINUOUS, null, pEntityModifier);
    }

    public LoopEntityModifier(final IEntityModifierListener pEntityModifierListener, final int pLoopCount,
                              final ILoopEntityModifierListener pLoopEntityModifierListener,
                              final IEntityModifier pEntityModifier) {
        mEntityModifierListener = pEntityModifierListener;
        mLoopCount = pLoopCount;
        mLoopEntityModifierListener = pLoopEntityModifierListener;
        mEntityModifier = pEntityModifier;
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        Integer loopsDone = mLoopsDone.get(pItem);
        if (loopsDone == null) {
            loopsDone = 0;
            mLoopsDone.put(pItem, loopsDone);
            if (mEntityModifierListener != null) {
                mEntityModifierListener.onModifierStarted(this, pItem);
            }
            onLoopStarted(loopsDone);
        }
        float secondsLeft = pSecondsElapsed;
        while (!isFinished(pItem)) {
            final float secondsUsed = mEntityModifier.onUpdate(secondsLeft, pItem);
            secondsLeft -= secondsUsed;
            if (!mEntityModifier.isFinished(pItem)) {
                break;
            }
            if (mLoopEntityModifierListener != null) {
                mLoopEntityModifierListener.onLoopFinished(this, loopsDone, mLoopCount);
            }
            loopsDone++;
            mLoopsDone.put(pItem, loopsDone);
            if (isFinished(pItem)) {
                if (mEntityModifierListener != null) {
                    mEntityModifierListener.onModifierFinished(this, pItem);
                }
            } else {
                mEntityModifier.reset(pItem);
                onLoopStarted(loopsDone);
                if (secondsUsed <= 0) {
                    // a loop that takes no time would go round forever within one update
                    break;
                }
            }
        }
        return pSecondsElapsed - secondsLeft;
    }

    private void onLoopStarted(final int pLoop) {
        if (mLoopEntityModifierListener != null) {
            mLoopEntityModifierListener.onLoopStarted(this, pLoop, mLoopCount);
        }
    }

    @Override
    public boolean isFinished(final IEntity pItem) {
        final Integer loopsDone = mLoopsDone.get(pItem);
        return mLoopCount != LOOP_CONTINUOUS && loopsDone != null && loopsDone >= mLoopCount;
    }

    @Override
    public void reset(final IEntity pItem) {
        mLoopsDone.remove(pItem);
        mEntityModifier.reset(pItem);
    }

    public interface ILoopEntityModifierListener {
        void onLoopStarted(LoopEntityModifier pLoopEntityModifier, int pLoop, int pLoopCount);

        void onLoopFinished(LoopEntityModifier pLoopEntityModifier, int pLoop, int pLoopCount);
    }
}
