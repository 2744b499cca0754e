/*
 * Shows a black screen with a centred loading string while another scene is prepared, loading a
 * font and a background and releasing the font afterwards.
 */
package com.taltafen.puissance4.andengine.scene;

import com.taltafen.puissance4.R;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;

public class LoadingScene extends AbstractScene
{

    private Sprite mBackgroundSprite;

    @Override
    public void loadResources()
    {
        mResourceManager.loadGradientFont();
        mResourceManager.loadBackground();
    }

    @Override
    public void create()
    {
        // BACKGROUND
        mBackgroundSprite = new Sprite(0, 0, mResourceManager.mBackgroundTexture, mResourceManager.mVbom);
        setBackground(new Background(Color.BLACK));

        // LOADING TEXT
        final Text loadingText = new Text(0, 0, mResourceManager.mFontBtn, mResourceManager.mActivity.getString(R.string.ldg), mResourceManager.mVbom);
        // Centres the text within a 900 by 1200 area: a text 300 wide and 60 high lands at (300,
        // 570).
        loadingText.setPosition((900 - loadingText.getWidth()) / 2, (1200 - loadingText.getHeight()) / 2);
        attachChild(loadingText);
    }

    @Override
    public void onSceneSetted()
    {

    }

    @Override
    public void unloadResources()
    {
        // Releases the gradient font loaded in loadResources.
        mResourceManager.unloadGradientFont();
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void onBackKeyPressed()
    {

    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }
}
