/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A support FragmentActivity that runs the
 * engine's lifecycle: onCreate makes the engine options, the engine and the content view; once the
 * RenderSurfaceView resumes, onCreateResources, onCreateScene and onPopulateScene run, each from the
 * callback of the one before, then onResumeGame starts the engine. onPause pauses the game.
 */
package org.andengine.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

/**
 * Extends the support FragmentActivity and takes no wake lock; AndEngine's own BaseGameActivity is
 * a plain Activity that holds a wake lock as its engine options ask.
 */
public abstract class BaseGameActivity extends FragmentActivity implements IGameInterface, IRendererListener {
    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGameCreated;
    private boolean mGamePaused = true;

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onCreateEngine(onCreateEngineOptions());
        final EngineOptions engineOptions = mEngine.getEngineOptions();
        if (engineOptions.isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(engineOptions.getScreenOrientation().mActivityInfoOrientation);
        onSetContentView();
    }

    @Override
    public Engine onCreateEngine(final EngineOptions pEngineOptions) {
        return new Engine(pEngineOptions);
    }

    protected void onSetContentView() {
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
        setContentView(mRenderSurfaceView, createSurfaceViewLayoutParams());
    }

    protected static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    @Override
    public void onSurfaceCreated() {
        // Creates the game at most once; AndEngine, when a surface comes back after the game
        // exists, reloads resources and resumes the game instead.
        if (!mGameCreated) {
            onCreateGame();
        }
    }

    private void onCreateGame() {
        onCreateResources(new OnCreateResourcesCallback() {
            @Override
            public void onCreateResourcesFinished() {
                onCreateScene(new OnCreateSceneCallback() {
                    @Override
                    public void onCreateSceneFinished(final Scene pScene) {
                        mEngine.setScene(pScene);
                        onPopulateScene(pScene, new OnPopulateSceneCallback() {
                            @Override
                            public void onPopulateSceneFinished() {
                                mGameCreated = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onResumeGame();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
        mRenderSurfaceView.onResume();
        // Resumes the game straight from onResume; AndEngine waits until the window regains focus,
        // in onWindowFocusChanged.
        if (mGameCreated && mGamePaused) {
            onResumeGame();
        }
    }

    @Override
    public synchronized void onResumeGame() {
        mEngine.start();
        mGamePaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGameCreated && !mGamePaused) {
            onPauseGame();
        }
    }

    @Override
    public synchronized void onPauseGame() {
        mGamePaused = true;
        mEngine.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEngine.onDestroy();
    }

    public Engine getEngine() {
        return mEngine;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }
}
