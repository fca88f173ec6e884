/*
 * Abstract AndEngine scene that copies the engine, activity, vertex buffer manager and camera from
 * the ResourcesManager singleton, fetches the shared LevelScoreStorage and then has the subclass
 * build itself through createScene. Subclasses also supply back-key handling, a scene type and
 * disposal, and may override the empty pause and resume hooks.
 */
package com.bravitra.scene;

import com.bravitra.manager.ResourcesManager;
import com.bravitra.model.LevelScoreStorage;
import com.bravitra.scene.common.SceneType;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Base scene containing some common scene specific settings
 *
 */
public abstract class BaseScene extends Scene
{
    /*---------------------------------------------*
     * Hold some scene related resources
     *---------------------------------------------*/
    protected ResourcesManager mResourcesManager;

    protected Engine mEngine;

    protected BaseGameActivity mActivity;

    protected VertexBufferObjectManager mVbom;

    protected Camera mCamera;

    /**
     * Public so other code can reach the same progress object the scene uses.
     */
    public LevelScoreStorage mLevelStorage;

    /*---------------------------------------------*
     * Constructor
     *---------------------------------------------*/
    public BaseScene() {
        this.mResourcesManager = ResourcesManager.getInstance();
        this.mEngine = mResourcesManager.engine;
        this.mActivity = mResourcesManager.activity;
        this.mVbom = mResourcesManager.vbom;
        this.mCamera = mResourcesManager.camera;
        // Every shared reference is set before createScene runs, so subclasses may use them there;
        // fields a subclass initializes in its own declarations are not set yet at that point,
        // because the superclass constructor runs first.
        mLevelStorage = LevelScoreStorage.getInstance(mActivity);
        createScene();
    }

    /*---------------------------------------------*
     * Abstract class
     *---------------------------------------------*/

    /**
     * Create scene
     */
    public abstract void createScene();

    /**
     * Handle back key pressed
     */
    public abstract void onBackKeyPressed();

    /**
     * Get scene type
     *
     * @return the type of this scene
     */
    public abstract SceneType getSceneType();

    /**
     * Dispose scene
     */
    public abstract void disposeScene();

    /**
     * Empty by default, so scenes with nothing to stop or restart need not override these hooks.
     */
    public void onResume(){

    }
    public void onPause(){

    }

}
