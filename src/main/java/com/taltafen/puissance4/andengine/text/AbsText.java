/*
 * Base for text labels that attach themselves to a scene and refresh on engine updates. setText
 * only raises a change flag. Each onUpdate then calls the subclass's updateText while holding this
 * object's lock, and updateText applies the change and clears the flag.
 */
package com.taltafen.puissance4.andengine.text;

import com.taltafen.puissance4.andengine.resource.ResourceManager;
import com.taltafen.puissance4.andengine.scene.AbstractScene;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;

public abstract class AbsText implements IUpdateHandler
{
    protected ResourceManager mResourceManager;
    protected Text mText;
    protected float mXCenter;
    protected float mYCenter;
    protected boolean mIsTextChanged;

    public AbsText(final AbstractScene pAbstractScene) {

        mResourceManager = ResourceManager.getInstance();
        mIsTextChanged = false;

        // In AndEngine the placeholder's nine characters set the Text's character capacity, so
        // longer strings cannot be shown later.
        mText = new Text(0, 0, getFontText(), "XXXXXXXXX", mResourceManager.mVbom);
        pAbstractScene.attachChild(mText);
    }

    public abstract IFont getFontText();
    public abstract float getScale();
    public abstract void centerText();
    public abstract void updateText();

    public void setPosition(float pXCenter, float pYCenter) {
        mXCenter = pXCenter;
        mYCenter = pYCenter;
        centerText();
    }

    public void setText(final String pText) {
        // Only flags the change; subclasses set the displayed string before calling this.
        mIsTextChanged = true;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        synchronized (this) {
            updateText();
        }
    }

    public Text getText() {return mText;}
}
