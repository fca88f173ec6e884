package com.bravitra.scene;

import com.bravitra.scene.common.SceneType;

import org.andengine.entity.sprite.Sprite;

/**
 * Shows the splash image loaded by ResourcesManager.loadSplashResources over the whole camera.
 */
public class SplashScene extends BaseScene {

	// ===========================================================
	// Fields
	// ===========================================================

	// Set by createScene, which runs from the BaseScene constructor, so it has no initializer.
	private Sprite mSplash;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void createScene() {
		mSplash = new Sprite(mCamera.getXMin(), mCamera.getYMin(), mResourcesManager.mSplash, mVbom);
		mSplash.setWidth(mCamera.getWidth());
		mSplash.setHeight(mCamera.getHeight());
		attachChild(mSplash);
	}

	@Override
	public void onBackKeyPressed() {
		// Back does nothing while the splash is up.
	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_SPLASH;
	}

	@Override
	public void disposeScene() {
		mSplash.detachSelf();
		mSplash.dispose();
	}
}
