/*
 * Stand-in for AndEngine (GLES2) Box2D extension: no OpenGL and no drawing. A Box2D World (served
 * gdx-box2d) run as an update handler: it steps the world at a fixed rate, at most a given number of
 * steps an update, then lets its physics connectors move their entities.
 */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

import org.andengine.engine.handler.IUpdateHandler;

import java.util.ArrayList;

public class FixedStepPhysicsWorld implements IUpdateHandler {
    private final World mWorld;
    private final float mTimeStep;
    private final int mMaximumStepsPerUpdate;
    private final int mVelocityIterations;
    private final int mPositionIterations;
    private final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();
    private float mSecondsElapsedAccumulator;

    public FixedStepPhysicsWorld(final int pStepsPerSecond, final int pMaximumStepsPerUpdate, final Vector2 pGravity,
                                 final boolean pAllowSleep, final int pVelocityIterations,
                                 final int pPositionIterations) {
        mWorld = new World(pGravity, pAllowSleep);
        mTimeStep = 1f / pStepsPerSecond;
        mMaximumStepsPerUpdate = pMaximumStepsPerUpdate;
        mVelocityIterations = pVelocityIterations;
        mPositionIterations = pPositionIterations;
    }

    public Body createBody(final BodyDef pBodyDef) {
        return mWorld.createBody(pBodyDef);
    }

    public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
        mPhysicsConnectors.add(pPhysicsConnector);
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        mSecondsElapsedAccumulator += pSecondsElapsed;
        int steps = 0;
        while (mSecondsElapsedAccumulator >= mTimeStep && steps < mMaximumStepsPerUpdate) {
            mWorld.step(mTimeStep, mVelocityIterations, mPositionIterations);
            mSecondsElapsedAccumulator -= mTimeStep;
            steps++;
        }
        for (final PhysicsConnector physicsConnector : mPhysicsConnectors.toArray(new PhysicsConnector[0])) {
            physicsConnector.onUpdate(pSecondsElapsed);
        }
    }

    @Override
    public void reset() {
        mSecondsElapsedAccumulator = 0;
    }
}
