/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. An Engine that adds up the time it is
 * given and runs one update per whole step of 1/stepsPerSecond seconds.
 */
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class FixedStepEngine extends Engine {
    private final long mStepLength;
    private long mNanosecondsAccumulator;

    public FixedStepEngine(final EngineOptions pEngineOptions, final int pStepsPerSecond) {
        super(pEngineOptions);
        mStepLength = 1000000000L / pStepsPerSecond;
    }

    @Override
    public void onUpdate(final long pNanosecondsElapsed) {
        mNanosecondsAccumulator += pNanosecondsElapsed;
        while (mNanosecondsAccumulator >= mStepLength) {
            super.onUpdate(mStepLength);
            mNanosecondsAccumulator -= mStepLength;
        }
    }
}
