/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Takes an entity's rotation from one value
 * to another over a duration.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends SingleValueSpanEntityModifier {
    public RotationModifier(final float pDuration, final float pFrom, final float pTo) {
        super(pDuration, pFrom, pTo, null);
    }

    @Override
    protected void onSetValue(final IEntity pEntity, final float pValue) {
        pEntity.setRotation(pValue);
    }
}
