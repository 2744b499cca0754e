/*
 * Tracks the single scene currently displayed and switches scenes in two steps. A loading scene is
 * shown at once. After a 0.1-second engine timer, the requested scene class is instantiated,
 * initialised, loaded, created and set on the engine, and then the loading scene is destroyed and
 * unloaded. Activity lifecycle calls are forwarded to the current scene.
 */
package com.taltafen.puissance4.andengine.scene;

import com.taltafen.puissance4.andengine.resource.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class SceneManager
{
    private static final String LOG_TAG = "SceneManager";

    /* ---------------------------------------------------------------------------------------------
     * Members.
     * ---------------------------------------------------------------------------------------------
     */

    // Singleton.
    private static final SceneManager sInstance = new SceneManager();

    // Loading scene.
    private LoadingScene loadingScene;
    // Current scene: whichever scene is really currently displaying.
    private AbstractScene currentScene;
    // Shortcut to the ressource manager.
    private ResourceManager mResourceManager;


    /* ---------------------------------------------------------------------------------------------
     * Constructor.
     * ---------------------------------------------------------------------------------------------
     */

    private SceneManager() { mResourceManager = ResourceManager.getInstance();}





    /* ---------------------------------------------------------------------------------------------
     * Static Getter.
     * ---------------------------------------------------------------------------------------------
     */

    public static SceneManager getInstance() {
        // The instance is created eagerly, so every caller shares the same current scene and
        // resource manager.
        return sInstance;
    }





    /* ---------------------------------------------------------------------------------------------
     * Getters.
     * ---------------------------------------------------------------------------------------------
     */

    public AbstractScene getCurrentScene() {
        return currentScene;
    }




    /* ---------------------------------------------------------------------------------------------
     * onActivity Methods.
     * ---------------------------------------------------------------------------------------------
     */

    public void onDestroy() {
        try {
            // Any exception thrown while destroying is swallowed so shutdown continues.
            if (currentScene != null) currentScene.destroy();

        } catch (Exception e) {}
    }

    public void unloadResources() {
        try {
            // There is no null check here; a missing scene or any failure during unloading is
            // caught and ignored.
            currentScene.unloadResources();

        } catch (Exception e) {}
    }

    public void onPause() {
        // Needs showScene to have run first, because currentScene is dereferenced without a check
        // and exceptions are not caught.
        currentScene.onPause();
    }






    /* ---------------------------------------------------------------------------------------------
     * methods.
     * ---------------------------------------------------------------------------------------------
     */

    private void setCurrentScene(final AbstractScene scene) {
        currentScene = scene;
    }

    public void showScene(final Class<? extends AbstractScene> sceneClass) {

        final LoadingScene loadingScene = new LoadingScene();
        // The loading scene is made current before the engine shows it, so lifecycle calls made
        // during the wait reach it.
        setCurrentScene(loadingScene);
        loadingScene.loadResources();
        loadingScene.create();
        mResourceManager.mEngine.setScene(loadingScene); // show current scene.

        // After 0.1 seconds, the final scene is set to current.
        mResourceManager.mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {

                // Unregistered first so the timer fires only once.
                mResourceManager.mEngine.unregisterUpdateHandler(pTimerHandler);

                try {
                    // Reflection needs an accessible no-argument constructor. If instantiation
                    // fails, the exception is printed and the loading scene stays current.
                    final AbstractScene scene = sceneClass.newInstance();
                    scene.initialize(mResourceManager.mActivity, mResourceManager);
                    scene.loadResources();
                    scene.create();
                    scene.onSceneSetted();
                    // The new scene becomes current only after it is fully created, and only then
                    // is the loading scene torn down.
                    setCurrentScene(scene);
                    mResourceManager.mEngine.setScene(scene);

                    loadingScene.destroy();
                    loadingScene.unloadResources();

                }
                catch (final InstantiationException e) {e.printStackTrace();}
                catch (final IllegalAccessException e) {e.printStackTrace();}
            }
        }));
    }
}
