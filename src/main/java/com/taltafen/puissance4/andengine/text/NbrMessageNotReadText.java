/*
 * Shows an unread-message count centred on a point, hides it when the count is zero, and recentres
 * it on the next engine update after each change.
 */
package com.taltafen.puissance4.andengine.text;

import com.taltafen.puissance4.andengine.scene.AbstractScene;

import org.andengine.opengl.font.IFont;

public class NbrMessageNotReadText extends AbsText
{
    public int mNbrMessageNotRead;

    public NbrMessageNotReadText(final AbstractScene pAbstractScene) {
        super(pAbstractScene);
    }

    @Override
    public IFont getFontText() { return mResourceManager.mScoreFont; }

    @Override
    public float getScale() { return 0.5f; }

    @Override
    public void centerText() { mText.setPosition(mXCenter - mText.getWidth() / 2, mYCenter - mText.getHeight() / 2);}

    @Override
    public void setText(final String pText){
        // Throws NumberFormatException for a non-numeric string before any visible state changes.
        mNbrMessageNotRead = Integer.parseInt(pText);
        if(mNbrMessageNotRead == 0) mText.setVisible(false);
        else mText.setVisible(true);
        mText.setText(pText);
        super.setText(pText);
    }

    @Override
    public void updateText(){
        if (mIsTextChanged) {
            // Recentred because the width changes with the text. Example: a centre of (100, 50)
            // and a size of 40 by 20 give a position of (80, 40).
            mText.setPosition(mXCenter - mText.getWidth() / 2, mYCenter - mText.getHeight() / 2);
            mIsTextChanged = false;
        }
    }

    @Override
    public void reset() {}
}
