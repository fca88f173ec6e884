/*
 * Lists every level name from LevelManager as a tappable label in a two-column grid, and lets a
 * drag anywhere on the scene pan the camera over the list. Pressing a label shows the splash
 * scene, waits SPLASH_SCREEN_DELAY on an engine timer, then opens either the level creator or the
 * arcade game according to the static type, which must be set before createScene. Before each
 * scene change, the camera is reset to the centre captured when this scene was built, undoing any
 * panning.
 */
package com.bravitra.scene;

import static com.bravitra.view.Constants.SPLASH_SCREEN_DELAY;

import android.view.MotionEvent;

import com.bravitra.manager.LevelManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.scene.common.LevelSelectorTypeEnum;
import com.bravitra.scene.common.SceneType;

import java.util.Collection;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class LevelSelectorScene extends BaseScene implements IOnSceneTouchListener {

	// ===========================================================
	// Fields
	// ===========================================================

	public static LevelSelectorTypeEnum type;

	/**
	 * Last raw pointer position; each move pans by the difference from it and then replaces it.
	 */
	private float mTouchX = 0;

	private float mTouchY = 0;

	private float mTouchOffsetX = 0;

	private float mTouchOffsetY = 0;

	/**
	 * Read from mCamera during construction, so it holds the camera centre at the moment the scene
	 * is created; setDefaultCameraCenter restores it.
	 */
	private final float defaultCamX = mCamera.getCenterX();
	private final float defaultCamY = mCamera.getCenterY();

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void createScene() {
		setOnSceneTouchListener(this);
		setBackground(new Background(100, 100, 100, 100));
		Collection<String> levels = LevelManager.INSTANCE.getAllLevels();
		initLevels(levels);
	}

	private void initLevels(Collection<String> levels) {
		if (type == LevelSelectorTypeEnum.CREATE) {
			initCreateNewButton();
		}
		int x = 50;
		int y = 100;
		int index = 0;
		for (final String level : levels) {
			Text levelLabel = new Text(x, y, mResourcesManager.mGameMenuFont, level, mVbom) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					// Acts on press rather than release; returning true consumes every action on
					// the label.
					if (pSceneTouchEvent.isActionDown()) {
						setDefaultCameraCenter();
						SceneManager.getInstance().createSplashScene();

						// The timer callback runs once: it unregisters itself, builds the target
						// scene, then disposes the splash.
						LevelSelectorScene.this.mEngine.registerUpdateHandler(new TimerHandler(SPLASH_SCREEN_DELAY, new ITimerCallback() {
							@Override
							public void onTimePassed(final TimerHandler pTimerHandler) {
								LevelSelectorScene.this.mEngine.unregisterUpdateHandler(pTimerHandler);
								if (type == LevelSelectorTypeEnum.CREATE) {
									SceneManager.getInstance().createLevelCreatorScene(level);
								} else {
									SceneManager.getInstance().createGameArcadeSceneFromCD(level);
								}
								SceneManager.getInstance().disposeSplashScene();
							}
						}));
					}
					return true;
				}
			};
			registerTouchArea(levelLabel);
			attachChild(levelLabel);
			// Even indexes move x to the right column, and odd ones wrap to a new row 50 px lower;
			// levels a, b, c land at (50,100), (350,100) and (50,150).
			if (index % 2 == 0) {
				x = 350;
			} else {
				y += 50;
				x = 50;
			}
			index++;
		}
	}

	private void initCreateNewButton() {
		Text createNewButton = new Text(400, 50, mResourcesManager.mGameMenuFont, "CREATE NEW", mVbom) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					setDefaultCameraCenter();
					SceneManager.getInstance().createSplashScene();

					LevelSelectorScene.this.mEngine.registerUpdateHandler(new TimerHandler(SPLASH_SCREEN_DELAY, new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							LevelSelectorScene.this.mEngine.unregisterUpdateHandler(pTimerHandler);
							SceneManager.getInstance().createLevelCreatorScene();
							SceneManager.getInstance().disposeSplashScene();
						}
					}));
				}
				return true;
			}
		};

		registerTouchArea(createNewButton);
		attachChild(createNewButton);
	}

	@Override
	public void onBackKeyPressed() {
		// The camera is reset first so the menu is not shown offset by earlier panning.
		setDefaultCameraCenter();
		mResourcesManager.unloadGameResources();
		SceneManager.getInstance().createMainMenuScene();
	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_SELECT_LEVEL;
	}

	@Override
	public void disposeScene() {

	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pTouchEvent) {

		if (pTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw MotionEvent coordinates are screen pixels, not scene coordinates.
			mTouchX = pTouchEvent.getMotionEvent().getX();
			mTouchY = pTouchEvent.getMotionEvent().getY();
		} else if (pTouchEvent.getAction() == MotionEvent.ACTION_MOVE) {
			final float newX = pTouchEvent.getMotionEvent().getX();
			final float newY = pTouchEvent.getMotionEvent().getY();

			mTouchOffsetX = newX - mTouchX;
			mTouchOffsetY = newY - mTouchY;

			// Subtracting the offset makes the content follow the finger: dragging 20 px right
			// moves the centre 20 left.
			final float newScrollX = mCamera.getCenterX() - mTouchOffsetX;
			final float newScrollY = mCamera.getCenterY() - mTouchOffsetY;

			mCamera.setCenter(newScrollX, newScrollY);

			mTouchX = newX;
			mTouchY = newY;
		}

		return true;
	}

	private void setDefaultCameraCenter() {
		mCamera.setCenter(defaultCamX, defaultCamY);
	}
}
