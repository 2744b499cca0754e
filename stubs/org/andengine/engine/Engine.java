/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing, and no update thread. While started it
 * ticks from a Handler on the main looper, 60 times a second of that looper's clock, each tick
 * getting the clock time since the last one; so running the main looper for N seconds runs N seconds
 * of game. A tick runs the engine's update handlers, the camera's onUpdate, then the scene.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import java.util.ArrayList;

public class Engine {
    private static final int TICKS_PER_SECOND = 60;

    private final EngineOptions mEngineOptions;
    private final Camera mCamera;
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Scene mScene;
    private boolean mRunning;
    private long mStartMillis;
    private long mTickCount;
    private long mLastTickMillis;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            final long elapsedMillis = now - mLastTickMillis;
            mLastTickMillis = now;
            onUpdate(elapsedMillis * 1000000L);
            if (mRunning) {
                scheduleTick();
            }
        }
    };

    public Engine(final EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
        mCamera = pEngineOptions.getCamera();
    }

    public EngineOptions getEngineOptions() {
        return mEngineOptions;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public void setScene(final Scene pScene) {
        mScene = pScene;
    }

    public synchronized void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public synchronized void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.remove(pUpdateHandler);
    }

    public synchronized void start() {
        if (!mRunning) {
            mRunning = true;
            mStartMillis = SystemClock.uptimeMillis();
            mLastTickMillis = mStartMillis;
            mTickCount = 0;
            scheduleTick();
        }
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void onDestroy() {
        stop();
    }

    private void scheduleTick() {
        mTickCount++;
        mHandler.postAtTime(mTick, mStartMillis + mTickCount * 1000 / TICKS_PER_SECOND);
    }

    /** One tick of pNanosecondsElapsed of game time. */
    public void onUpdate(final long pNanosecondsElapsed) {
        final float secondsElapsed = pNanosecondsElapsed / 1000000000f;
        final IUpdateHandler[] updateHandlers;
        synchronized (this) {
            updateHandlers = mUpdateHandlers.toArray(new IUpdateHandler[0]);
        }
        for (final IUpdateHandler updateHandler : updateHandlers) {
            updateHandler.onUpdate(secondsElapsed);
        }
        mCamera.onUpdate(secondsElapsed);
        if (mScene != null) {
            mScene.onUpdate(secondsElapsed);
        }
    }

    /** Hands a touch on the surface to the scene, in scene units through the camera. */
    public boolean onTouch(final View pSurfaceView, final MotionEvent pMotionEvent) {
        if (!mRunning || mScene == null || pSurfaceView.getWidth() == 0 || pSurfaceView.getHeight() == 0) {
            return false;
        }
        final float x = mCamera.getXMin() + pMotionEvent.getX() * mCamera.getWidth() / pSurfaceView.getWidth();
        final float y = mCamera.getYMin() + pMotionEvent.getY() * mCamera.getHeight() / pSurfaceView.getHeight();
        // Handled at once on the calling thread; AndEngine queues touches for its update thread.
        mScene.onSceneTouchEvent(TouchEvent.obtain(x, y, pMotionEvent.getActionMasked()));
        return true;
    }
}
