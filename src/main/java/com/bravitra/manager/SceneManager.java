/*
 * A single shared instance builds AndEngine scenes, switches between them, and keeps ad visibility
 * in step. Each create method loads the resources the scene needs and assigns any static fields of
 * the scene class before constructing it. It then installs the scene through setScene(BaseScene),
 * which updates the engine together with the current scene and its type. Built scenes stay in
 * fields so that setScene(SceneType) can return to them without rebuilding. For that reason the
 * matching create method must run before switching to a type by enum.
 */
package com.bravitra.manager;

import com.bravitra.action.AdMobUtil;
import com.bravitra.manager.mode.GameMode;
import com.bravitra.scene.BaseScene;
import com.bravitra.scene.GameArcadeScene;
import com.bravitra.scene.GameRelaxScene;
import com.bravitra.scene.LevelCreatorScene;
import com.bravitra.scene.LevelListScene;
import com.bravitra.scene.LevelMapScene;
import com.bravitra.scene.LevelSelectorScene;
import com.bravitra.scene.MainMenuScene;
import com.bravitra.scene.SplashScene;
import com.bravitra.scene.common.LevelSelectorTypeEnum;
import com.bravitra.scene.common.SceneType;
import com.bravitra.scene.common.SplashSceneEnum;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;

public class SceneManager {
	private BaseScene mSplashScene;
	private BaseScene mMenuScene;
	private BaseScene mGameArcadeScene;
	private BaseScene mGameRelaxScene;
	private BaseScene mLevelSelectorScene;
	private BaseScene mLevelMapScene;
	private BaseScene mLevelListScene;
	private BaseScene mLevelCreatorScene;
	
	/**
	 * These are read once, when the INSTANCE is constructed during class initialisation, so
	 * ResourcesManager's engine and activity must already be set before SceneManager is first
	 * used.
	 */
	private Engine mEngine = ResourcesManager.getInstance().engine;
	private AdMobUtil mAdMobUtil = ResourcesManager.getInstance().activity;
	
	/**
	 * Updated together, and only in setScene(BaseScene), so the type always matches the installed
	 * scene.
	 */
	private BaseScene mCurrentScene;
	private SceneType mCurrentSceneType;
	
	private static final SceneManager INSTANCE = new SceneManager();
	
	/**
	 * Loads menu resources and hides the ad before returning the newly installed scene.
	 */
	public Scene createMainMenuScene() {
		ResourcesManager.INSTANCE.loadAllMenusResources();
		mMenuScene = new MainMenuScene();
		setScene(mMenuScene);
		mAdMobUtil.hideAdMob();
		return mCurrentScene;
	}
	
	public Scene createLevelSelectorScene(LevelSelectorTypeEnum levelSelectorType) {
		ResourcesManager.INSTANCE.loadLevelSelectorResources();
		// The static type is assigned before the constructor runs, so the new scene is built with
		// the requested selector type.
		LevelSelectorScene.type = levelSelectorType;
		mLevelSelectorScene = new LevelSelectorScene();
		setScene(mLevelSelectorScene);
		return mCurrentScene;
	}
	
	/**
	 * Loads no resources itself, unlike the selector and menu paths, and makes the ad visible.
	 */
	public Scene createLevelMapScene() {
		mLevelMapScene = new LevelMapScene();
		setScene(mLevelMapScene);
		mAdMobUtil.showAdMob();
		return mCurrentScene;
	}
	
	public Scene createLevelListScene(int worldNumber) {
		LevelListScene.worldNumber = worldNumber;
		mLevelListScene = new LevelListScene();
		((LevelListScene)mLevelListScene).initStars();
		setScene(mLevelListScene);
		mAdMobUtil.showAdMob();
		return mCurrentScene;
	}
	
	public Scene createSplashScene() {
		return createSplashScene(SplashSceneEnum.LOADING);
	}
	
	/**
	 * A PREGAME splash leaves the ad visibility as it was; every other type hides the ad.
	 */
	public Scene createSplashScene(SplashSceneEnum type) {
		ResourcesManager.INSTANCE.loadSplashResources(type);
		mSplashScene = new SplashScene();
		setScene(mSplashScene);
		if (type != SplashSceneEnum.PREGAME) {
			mAdMobUtil.hideAdMob();
		}
		return mCurrentScene;
	}
	
	/**
	 * Unloads the splash resources, then disposes the scene and clears the field, so switching
	 * back to SCENE_SPLASH requires createSplashScene to be called again.
	 */
	public void disposeSplashScene() {
		ResourcesManager.INSTANCE.unloadSplashScreen();
		mSplashScene.dispose();
		mSplashScene = null;
	}
	
	/**
	 * Selects the level by name under LevelManager.CD_WORLD_NUMBER; unlike createGameArcadeScene,
	 * it keeps the menu resources loaded and leaves ads unchanged.
	 */
	public Scene createGameArcadeSceneFromCD(String level) {
		ResourcesManager.INSTANCE.loadGameResources();
		GameArcadeScene.mLevelName = level;
		GameArcadeScene.mWorldNumber = LevelManager.CD_WORLD_NUMBER;
		mGameArcadeScene = new GameArcadeScene();
		setScene(mGameArcadeScene);
		return mCurrentScene;
	}
	
	/**
	 * Frees the menu resources first, then loads game resources for the mode derived from
	 * worldNumber before building the scene.
	 */
	public Scene createGameArcadeScene(int worldNumber, int level) {
		ResourcesManager.INSTANCE.unloadAllMenusResources();
		ResourcesManager.INSTANCE.loadGameResources(GameMode.getGameModeByWorldNumber(worldNumber));
		GameArcadeScene.mLevelNumber = level;
		GameArcadeScene.mWorldNumber = worldNumber;
		mGameArcadeScene = new GameArcadeScene();
		setScene(mGameArcadeScene);
		mAdMobUtil.showAdMobIfFit();
		return mCurrentScene;
	}
	
	public Scene createGameRelaxScene() {
		ResourcesManager.INSTANCE.unloadAllMenusResources();
		ResourcesManager.INSTANCE.loadGameResources();
		mGameRelaxScene = new GameRelaxScene();
		setScene(mGameRelaxScene);
		mAdMobUtil.showAdMobIfFit();
		return mCurrentScene;
	}
	
	public Scene createLevelCreatorScene() {
		ResourcesManager.INSTANCE.loadGameResources();
		mLevelCreatorScene = new LevelCreatorScene();
		setScene(mLevelCreatorScene);
		return mCurrentScene;
	}
	
	public Scene createLevelCreatorScene(String levelName) {
		ResourcesManager.INSTANCE.loadGameResources();
		LevelCreatorScene.mLevelName = levelName;
		mLevelCreatorScene = new LevelCreatorScene();
		setScene(mLevelCreatorScene);
		return mCurrentScene;
	}
	
	/**
	 * Switches the engine first, then records the scene and reads its type from it; the argument
	 * must not be null.
	 */
	public void setScene(BaseScene scene) {
		mEngine.setScene(scene);
		mCurrentScene = scene;
		mCurrentSceneType = scene.getSceneType();
	}
	
	/**
	 * Returns to an already built scene. The game cases also restore the game music and the
	 * fitting ad, the map refreshes its world sprites, and the list recomputes its stars. An enum
	 * value with no case here does nothing.
	 */
	public void setScene(SceneType sceneType) {
		switch (sceneType) {
		case SCENE_GAME_ARCADE:
			mAdMobUtil.showAdMobIfFit();
			ResourcesManager.INSTANCE.setGameMusic();
			setScene(mGameArcadeScene);
			break;
		case SCENE_GAME_RELAX:
			mAdMobUtil.showAdMobIfFit();
			ResourcesManager.INSTANCE.setGameMusic();
			setScene(mGameRelaxScene);
			break;
		case SCENE_SPLASH:
			mAdMobUtil.hideAdMob();
			setScene(mSplashScene);
			break;
		case SCENE_MENU:
			mAdMobUtil.hideAdMob();
			setScene(mMenuScene);
			break;
		case SCENE_SELECT_LEVEL:
			setScene(mLevelSelectorScene);
			break;
		case SCENE_LEVEL_MAP:
			mAdMobUtil.showAdMob();
			((LevelMapScene)mLevelMapScene).showWorldSprites();
			setScene(mLevelMapScene);
			break;
		case SCENE_LEVEL_LIST:
			mAdMobUtil.showAdMob();
			((LevelListScene)mLevelListScene).initStars();
			setScene(mLevelListScene);
			break;
		case SCENE_CREATE_LEVEL:
			setScene(mLevelCreatorScene);
			break;
		}
	}
	
	/**
	 * Both pause and resume do nothing before any scene has been set.
	 */
	public void pauseScene() {
		if (mCurrentScene != null) {
			mCurrentScene.onPause();
		}
	}
	
	public void resumeScene() {
		if (mCurrentScene != null) {
			mCurrentScene.onResume();
		}
	}
	
	public static SceneManager getInstance() {
		return INSTANCE;
	}
	
	public SceneType getCurrentSceneType() {
		return mCurrentSceneType;
	}
	
	public BaseScene getCurrentScene() {
		return mCurrentScene;
	}
}
