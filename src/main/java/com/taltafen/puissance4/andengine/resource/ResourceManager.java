/*
 * Singleton that holds the AndEngine handles, the screen bounds and the fonts and textures the
 * scenes draw with. init must run first. It stores the activity, engine, camera and vertex buffer
 * manager, sets the asset folders used by the font and texture factories, and copies the screen
 * bounds from the activity's crp. Each load method then builds atlases from assets and uploads
 * them, and the matching unload method releases those atlases. Calling an unload method before its
 * load method throws a NullPointerException, because the atlas or font fields are still null.
 */
package com.taltafen.puissance4.andengine.resource;

import android.graphics.Color;

import com.taltafen.puissance4.andengine.custom.GradientFontFactory;
import com.taltafen.puissance4.andengine.custom.GradientStrokeFont;
import com.taltafen.puissance4.ui.GameActivity;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Gère toutes les ressources pour les scènes
 */
public class ResourceManager {

    //==================== Variables ====================

    public float left;
    /**
     * Like left, these bounds stay at 0 until init copies them from mActivity.crp. They are read
     * only once, so later changes to crp are not reflected.
     */
    public float bottom;
    public float right;
    public float top;

    /**
     * init does not change these, so they do not follow the crp bounds. The 900 width matches the
     * 900-wide background atlas built in loadBackground.
     */
    public float centerX = 450; //900/2
    public float centerY = 600;  //1200/2

    /**
     * Created eagerly when the class loads. The private constructor makes it the only instance,
     * and its fields stay empty until init runs.
     */
    private static final ResourceManager sInstance = new ResourceManager();

    //gfx andengine
    public GameActivity mActivity;
    /**
     * These handles are null until init. Every load method dereferences mEngine and mActivity, so
     * calling one first throws a NullPointerException.
     */
    public Engine mEngine;
    public Camera mCamera;
    public VertexBufferObjectManager mVbom;

    /**
     * Null until the matching load method runs. The unload methods call unload on these fields
     * directly.
     */
    public GradientStrokeFont mFontBtn;

    public GradientStrokeFont mPlayerYellowFont;
    public GradientStrokeFont mPlayerRedFont;
    public Font mScoreFont;

    public TextureRegion mLoaderTextureRegion;
    private BitmapTextureAtlas mLoaderBitmapTextureAtlas;

    private BitmapTextureAtlas mBackgroundTextureAtlas;
    public TextureRegion mBackgroundTexture;

    private BitmapTextureAtlas mTchatImgBitmapTextureAtlas;
    public TextureRegion mTchatImgTextureRegion;

    /**
     * Each image gets its own atlas, sized exactly to its asset and holding it at origin 0,0.
     */
    private BitmapTextureAtlas mGridBitmapTextureAtlas;
    private BitmapTextureAtlas mGrid1PressBitmapTextureAtlas;
    private BitmapTextureAtlas mGrid2PressBitmapTextureAtlas;
    private BitmapTextureAtlas mGrid3PressBitmapTextureAtlas;
    private BitmapTextureAtlas mGrid4PressBitmapTextureAtlas;
    private BitmapTextureAtlas mGrid5PressBitmapTextureAtlas;
    private BitmapTextureAtlas mGrid6PressBitmapTextureAtlas;
    private BitmapTextureAtlas mGrid7PressBitmapTextureAtlas;
    private BitmapTextureAtlas mChipRedBitmapTextureAtlas;
    private BitmapTextureAtlas mChipYellowBitmapTextureAtlas;

    public TextureRegion mGridTextureRegion;
    public TextureRegion mGrid1PressTextureRegion;
    public TextureRegion mGrid2PressTextureRegion;
    public TextureRegion mGrid3PressTextureRegion;
    public TextureRegion mGrid4PressTextureRegion;
    public TextureRegion mGrid5PressTextureRegion;
    public TextureRegion mGrid6PressTextureRegion;
    public TextureRegion mGrid7PressTextureRegion;
    public TextureRegion mChipRedTextureRegion;
    public TextureRegion mChipYellowTextureRegion;

    //==================== Constructeurs ====================

    private ResourceManager() { }

    /**
     * Always returns the same instance, which is only usable after init has been called once.
     */
    public static ResourceManager getInstance() {
        return sInstance;
    }

    //==================== Méthodes ====================

    public void init(GameActivity activity){
        // mEngine must be set before the camera and vertex buffer manager are read from it.
        mActivity = activity;
        mEngine = activity.getEngine();
        mCamera = mEngine.getCamera();
        mVbom = mEngine.getVertexBufferObjectManager();

        // These base paths are static settings on the factories, so every later createFromAsset
        // call resolves under them. For example, "loader.png" is read from "gfx/". Because init
        // sets them, the load methods must run after init.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        GradientFontFactory.setAssetBasePath("font/");
        FontFactory.setAssetBasePath("font/");

        //modulo les contour suivant l'écran de la tablette
        left = mActivity.crp.getLeft();
        // The four bounds depend on the tablet screen, as the comment above says.
        bottom = mActivity.crp.getBottom();
        right = mActivity.crp.getRight();
        top = mActivity.crp.getTop();
    }

    //-------------------- fonts gradient--------------------//
    public void loadGradientFont(){
        // A single 512x512 bilinear atlas receives the glyphs of the button font, rendered at size
        // 72 with a 3f stroke.
        final BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);

        // BUTTONS FONT
        this.mFontBtn = GradientFontFactory.createStrokeFromAsset(mEngine.getFontManager(), fontTexture, mActivity.getAssets(), "mailrays.ttf", 72, true, Color.YELLOW, -28672, 3f, Color.BLACK);
        // load is required before any text using this font can be drawn.
        this.mFontBtn.load();
    }

    public void unloadGradientFont(){
        // This only works after loadGradientFont has run. Otherwise mFontBtn is null.
        mFontBtn.unload();
    }

    //-------------------- fonts joueurs --------------------//
    public void loadGradientPlayerFont(){
        // Each player font gets its own 512x512 atlas. Both use the same face, size 64, white fill
        // and 3f stroke, and they differ only in the last colour argument.
        final BitmapTextureAtlas fontP1 = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
        this.mPlayerYellowFont = GradientFontFactory.createStrokeFromAsset(mEngine.getFontManager(), fontP1, mActivity.getAssets(), "cartwheel.ttf", 64, true, Color.WHITE, Color.WHITE, 3f, -13794);
        this.mPlayerYellowFont.load();

        final BitmapTextureAtlas fontP2 = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
        this.mPlayerRedFont = GradientFontFactory.createStrokeFromAsset(mEngine.getFontManager(), fontP2, mActivity.getAssets(), "cartwheel.ttf", 64, true, Color.WHITE, Color.WHITE, 3f, Color.RED);
        this.mPlayerRedFont.load();

        //--------------------score--------------------//
        this.mScoreFont = FontFactory.createFromAsset(mEngine.getFontManager(), mEngine.getTextureManager(), 512, 512, mActivity.getAssets(), "cartwheel.ttf", 64, true, Color.WHITE);
        // FontFactory.createFromAsset builds its own 512x512 texture from the texture manager, so
        // no atlas is prepared here. It uses a plain white fill with no stroke.
        this.mScoreFont.load();
    }

    public void unloadGradientPlayerFont(){
        // Releases all three fonts created by loadGradientPlayerFont, so that method must have run
        // first.
        mPlayerYellowFont.unload();
        mPlayerRedFont.unload();
        mScoreFont.unload();
    }

    public void loadLoader(){
        // loader.png is placed at 0,0 in a 100x100 atlas, so the image must fit within 100x100
        // pixels.
        mLoaderBitmapTextureAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 100, 100, TextureOptions.DEFAULT);
        this.mLoaderTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLoaderBitmapTextureAtlas, mActivity, "loader.png", 0, 0);
        this.mLoaderBitmapTextureAtlas.load();
    }

    public void unloadLoader(){
        // Releases the texture; mLoaderTextureRegion still refers to it, so sprites using it must
        // not be drawn afterwards.
        mLoaderBitmapTextureAtlas.unload();
    }

    public void loadBackground(){
        // RGB_565 stores 2 bytes per pixel with no alpha, so this 900x1600 atlas takes 2,880,000
        // bytes instead of 5,760,000 with the 4-byte default format. NEAREST filtering skips
        // interpolation.
        this.mBackgroundTextureAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 900, 1600, BitmapTextureFormat.RGB_565, TextureOptions.NEAREST);
        this.mBackgroundTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackgroundTextureAtlas, mActivity, "bckg.png", 0, 0);
        this.mBackgroundTextureAtlas.load();
    }

    public void unloadBackground(){
        // mBackgroundTexture still refers to the released texture, so the background must not be
        // drawn after this call.
        mBackgroundTextureAtlas.unload();
    }

    public void loadTchatTexture(){
        // The chat icon uses a 124x124 atlas with the image at 0,0.
        mTchatImgBitmapTextureAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 124, 124, TextureOptions.DEFAULT);
        this.mTchatImgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTchatImgBitmapTextureAtlas, mActivity, "tchat.png", 0, 0);
        this.mTchatImgBitmapTextureAtlas.load();
    }

    public void unloadTchatTexture(){
        mTchatImgBitmapTextureAtlas.unload();
    }

    public void loadGameResources(){
        //------------------Grille------------------

        this.mGridBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 670, 678, TextureOptions.DEFAULT);
        // createFromAsset only registers the image source in the atlas. The load call that follows
        // uploads it.
        this.mGridTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGridBitmapTextureAtlas, mActivity, "grid.png", 0, 0);

        mGridBitmapTextureAtlas.load();

        // There are seven column overlays, all 678 high like the grid. Their widths are 100, 95,
        // 93, 93, 94, 95 and 100, which add up to 670, the width of the grid atlas.
        this.mGrid1PressBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 100, 678, TextureOptions.DEFAULT);
        this.mGrid1PressTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGrid1PressBitmapTextureAtlas, mActivity, "grid1_press.png", 0, 0);

        mGrid1PressBitmapTextureAtlas.load();

        this.mGrid2PressBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 95, 678, TextureOptions.DEFAULT);
        this.mGrid2PressTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGrid2PressBitmapTextureAtlas, mActivity, "grid2_press.png", 0, 0);

        mGrid2PressBitmapTextureAtlas.load();

        this.mGrid3PressBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 93, 678, TextureOptions.DEFAULT);
        this.mGrid3PressTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGrid3PressBitmapTextureAtlas, mActivity, "grid3_press.png", 0, 0);

        mGrid3PressBitmapTextureAtlas.load();

        this.mGrid4PressBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 93, 678, TextureOptions.DEFAULT);
        this.mGrid4PressTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGrid4PressBitmapTextureAtlas, mActivity, "grid4_press.png", 0, 0);

        mGrid4PressBitmapTextureAtlas.load();

        this.mGrid5PressBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 94, 678, TextureOptions.DEFAULT);
        this.mGrid5PressTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGrid5PressBitmapTextureAtlas, mActivity, "grid5_press.png", 0, 0);

        mGrid5PressBitmapTextureAtlas.load();

        this.mGrid6PressBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 95, 678, TextureOptions.DEFAULT);
        this.mGrid6PressTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGrid6PressBitmapTextureAtlas, mActivity, "grid6_press.png", 0, 0);

        mGrid6PressBitmapTextureAtlas.load();

        this.mGrid7PressBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 100, 678, TextureOptions.DEFAULT);
        this.mGrid7PressTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGrid7PressBitmapTextureAtlas, mActivity, "grid7_press.png", 0, 0);

        mGrid7PressBitmapTextureAtlas.load();

        //------------------Jetons------------------

        this.mChipRedBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 93, 93, TextureOptions.NEAREST);
        this.mChipRedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mChipRedBitmapTextureAtlas, mActivity, "chip_red.png", 0, 0);

        mChipRedBitmapTextureAtlas.load();

        this.mChipYellowBitmapTextureAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 93, 93, TextureOptions.NEAREST);
        this.mChipYellowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mChipYellowBitmapTextureAtlas, mActivity, "chip_yellow.png", 0, 0);

        mChipYellowBitmapTextureAtlas.load();

    }

    public void unloadGameResources(){
        // Releases all ten atlases from loadGameResources. The region fields keep their
        // references, so those sprites must not be drawn until loadGameResources runs again.
        mGridBitmapTextureAtlas.unload();
        mGrid1PressBitmapTextureAtlas.unload();
        mGrid2PressBitmapTextureAtlas.unload();
        mGrid3PressBitmapTextureAtlas.unload();
        mGrid4PressBitmapTextureAtlas.unload();
        mGrid5PressBitmapTextureAtlas.unload();
        mGrid6PressBitmapTextureAtlas.unload();
        mGrid7PressBitmapTextureAtlas.unload();

        mChipRedBitmapTextureAtlas.unload();
        mChipYellowBitmapTextureAtlas.unload();
    }
}
