/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A change over time applied to an item.
 * One modifier may run on several items at once, so its progress is kept per item.
 */
package org.andengine.util.modifier;

public interface IModifier<T> {
    /** Advances the run on pItem by up to pSecondsElapsed; returns the seconds it used. */
    float onUpdate(float pSecondsElapsed, T pItem);

    /**
     * AndEngine's isFinished takes no item.
     */
    boolean isFinished(T pItem);

    /** Forgets the run on pItem, so that it would start over. */
    void reset(T pItem);
}
