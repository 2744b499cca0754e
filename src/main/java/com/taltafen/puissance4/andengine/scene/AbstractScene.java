package com.taltafen.puissance4.andengine.scene;

import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taltafen.puissance4.andengine.resource.ResourceManager;
import com.taltafen.puissance4.ui.GameActivity;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Classe abstraite Scene 
 *
 */
public abstract class AbstractScene extends Scene {

    //==================== Constantes ====================
    
    private static final String LOG_TAG = "AbstractScene";
    
    //==================== Variables ====================

    public static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1f, 0.5f, 0.5f);
    
    /**
     * Falls back to the shared singleton; initialize() can replace it with the manager it
     * receives.
     */
    protected ResourceManager mResourceManager = ResourceManager.getInstance();
    protected VertexBufferObjectManager mVbom;
    protected Engine mEngine;
    protected Camera mCamera;
    protected GameActivity mActivity;

    //==================== Méthodes ====================
    
    /**
     * Method d'initialisation de la scene.
     * 
     * @param activity
     * @param resourcesManager
     */
    public void initialize(final GameActivity activity, final ResourceManager resourcesManager) {
        // Must be called before create() or loadResources(), since subclasses read these fields
        // and mCamera depends on mEngine being set first.
        this.mResourceManager = resourcesManager;
        this.mActivity = activity;
        // The VBO manager is taken from the activity here, while ResourceManager takes it from the
        // engine.
        this.mVbom = activity.getVertexBufferObjectManager();
        this.mEngine = activity.getEngine();
        this.mCamera = mEngine.getCamera();
    }
    
    /**
     * create scene.
     */
    public abstract void create();

    /**
     * onBackKeyPressed.
     */
    public abstract void onBackKeyPressed();
    
    /**
     * loadResources of scene.
     */
    public abstract void loadResources();

    /**
     * unloadResources of scene.
     */
    public abstract void unloadResources();

    /**
     * onSceneSetted - Evenement lors de la création de la scene.
     */
    public abstract void onSceneSetted();
    
    /**
     * onResume - Méthode lors du retour sur la scene.
     */
    public abstract void onResume();
    
    /**
     * onPause - Méthode pour mettre en pause la scene.
     */
    public abstract void onPause();
    
    /**
     * destroy - Suppresion de la scene.
     */
    public abstract void destroy();

}
