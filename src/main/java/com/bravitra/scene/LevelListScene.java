/*
 * Shows the level grid of the world selected by the static worldNumber, using scores and unlock
 * flags from LevelScoreStorage. Each level tile is placed in a five-column grid, created
 * FALL_LENGTH pixels above its final spot and dropped into place with a slightly longer animation
 * per level. Unlocked tiles show a tile for their star count, and a release opens the pregame
 * splash, then the arcade scene after SPLASH_SCREEN_DELAY. Background, header and footer are
 * stretched vertically by the camera-height ratio, and the world's star total is drawn top right.
 * worldNumber must be set before createScene runs.
 */
package com.bravitra.scene;

import static com.bravitra.view.Constants.SPLASH_SCREEN_DELAY;

import com.bravitra.action.BraviTraActivity;
import com.bravitra.manager.ResourcesManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.model.LevelScoreStorage;
import com.bravitra.scene.common.SceneType;
import com.bravitra.scene.common.SoundEnum;
import com.bravitra.scene.common.SplashSceneEnum;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.ease.EaseBackOut;

public class LevelListScene extends BaseScene {

	/**
	 * Static so the caller can set it before the scene is created; the level-launch callback also
	 * reads it.
	 */
	public static int worldNumber;
	public LevelScoreStorage.LevelsWorld world;
	private Sprite starsSprite;
	private Text starsText;

	@Override
	public void createScene() {
		createBackground();
		// This must come before initLevels, which indexes world.mLevels.
		world = LevelScoreStorage.getInstance(mActivity).mWorlds[worldNumber];
		initLevels();
		initStars();
	}
	
	public void initStars() {
		// Detaching the previous sprite and text lets this public method be called again without
		// stacking duplicates.
		if (starsSprite != null) starsSprite.detachSelf();
		
		starsSprite = new Sprite(620f, 20f, mResourcesManager.mListStar, mVbom);
		starsSprite.registerEntityModifier(new AlphaModifier(0.5f, 0f, 1f));
		attachChild(starsSprite);
		
		if (starsText != null) starsText.detachSelf();
		starsText = new Text(605f, 32f, mResourcesManager.mLevelMenuFont, getStarsText(), mVbom);
		// Right-aligns the text so its right edge sits at x = 605; a text 60 pixels wide ends up
		// at x = 545.
		starsText.setX(starsText.getX() - starsText.getWidth());
		starsText.registerEntityModifier(new AlphaModifier(0.7f, 0f, 1f));
		attachChild(starsText);
	}
	
	private void initLevels() {
		for (int i = 0; i < LevelScoreStorage.WORLD_LEVELS_COUNT; i++) {
			initLevel(i);
		}
	}
	
	public static final int FALL_LENGTH = 1000;
	
	private void initLevel(int levelNumber) {
		// Level 7 gives column 2 and row 1, so x = 315 and y = 420 + yAdd - 1000 before the drop.
		int column = levelNumber % 5;
		int row = levelNumber / 5;
		int x = 15 + column * 150;
		// Half the extra camera height, which centres the grid on taller screens; an extra 80
		// pixels gives yAdd = 40.
		int yAdd = (BraviTraActivity.CAMERA_HEIGHT - BraviTraActivity.CAMERA_DEFAULT_HEIGHT)/2;
		int y = 240 + row * 180 + yAdd - FALL_LENGTH;
		
		TiledSprite level; 
		
		LevelScoreStorage.LevelStatistics statistics = world.mLevels[levelNumber];
		// A missing or locked level gets a plain tile with no touch handler and its default tile
		// index.
		if (statistics != null && statistics.isUnlocked) {
			// Tile 1 means unlocked with no stars, and tiles 2 to 4 mean 1 to 3 stars; any other
			// star value keeps tile 1.
			int levelTileNumber = 1;
			if (statistics.stars == 1) {
				levelTileNumber = 2;
			} else if (statistics.stars == 2) {
				levelTileNumber = 3;
			} else if (statistics.stars == 3) {
				levelTileNumber = 4;
			}
			
			level = new TiledSprite(x, y, mResourcesManager.mListLevel, mVbom) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					// The press plays the click sound, and the release starts the launch.
					if (pSceneTouchEvent.isActionDown()) {
						mResourcesManager.playSound(SoundEnum.BUTTON);
					} else if (pSceneTouchEvent.isActionUp()) {
						SceneManager.getInstance().createSplashScene(SplashSceneEnum.PREGAME);
						mEngine.registerUpdateHandler(new TimerHandler(SPLASH_SCREEN_DELAY, new ITimerCallback() {
			                @Override
			                public void onTimePassed(final TimerHandler pTimerHandler) {
			                	// The handler unregisters itself, so the level is launched only
			                	// once per release.
			                	mEngine.unregisterUpdateHandler(pTimerHandler);
			                	SceneManager.getInstance().createGameArcadeScene(worldNumber, levelNumber);
			                	SceneManager.getInstance().disposeSplashScene();
			                }
			            }));
					}
					return true;
				}
			};
			
			level.setCurrentTileIndex(levelTileNumber);
			
			registerTouchArea(level);
		} else {
			level = new TiledSprite(x, y, mResourcesManager.mListLevel, mVbom);
		}
		
		// The tile moves down by FALL_LENGTH, cancelling the offset applied to y above. The
		// duration is 0.5 + 0.01 × levelNumber seconds (0.6 s for level 10), so later tiles land
		// slightly later.
		level.registerEntityModifier(new MoveYModifier((float)(0.5 + 0.01*levelNumber), level.getY(), level.getY() + FALL_LENGTH, EaseBackOut.getInstance()));
		attachChild(level);
	}

	@Override
	public void onBackKeyPressed() {
		SceneManager.getInstance().setScene(SceneType.SCENE_LEVEL_MAP);
	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_LEVEL_LIST;
	}

	@Override
	public void disposeScene() {
		ResourcesManager.getInstance().unloadLevelListResources();
	}
	
	private void createBackground()
    {
        SpriteBackground background = new SpriteBackground(scaleSprite(          
        								new Sprite(0, 0, ResourcesManager.INSTANCE.mListBackground, mVbom)));
        setBackground(background);
        
        Sprite header = scaleSprite(new Sprite(0, 0, ResourcesManager.INSTANCE.mListHeader, mVbom));
        attachChild(header);
        
        Sprite footer = scaleSprite(new Sprite(0, 0, ResourcesManager.INSTANCE.mListFooter, mVbom));
        // Places the stretched footer at the bottom edge: with a ratio of 1.2 and a height of 100,
        // y = CAMERA_HEIGHT − 120.
        footer.setY(BraviTraActivity.CAMERA_HEIGHT-footer.getHeight()*BraviTraActivity.CAMERA_HEIGHT/BraviTraActivity.CAMERA_DEFAULT_HEIGHT);
        attachChild(footer);
        
        ButtonSprite backBtn = new ButtonSprite(30, 7, mResourcesManager.mListBackBtn, mVbom ) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent,
                float pTouchAreaLocalX, float pTouchAreaLocalY) {
        	
            if (pTouchEvent.isActionUp()) {
            	mResourcesManager.playSound(SoundEnum.BUTTON);
            	onBackKeyPressed();
            }
            // Returning the superclass result keeps ButtonSprite's own touch handling.
            return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
          }
        };
        this.attachChild(backBtn);
        registerTouchArea(backBtn);
    }
	
	private Sprite scaleSprite(Sprite sprite) {
		// Scaling about the top-left corner keeps each sprite anchored at its position while it
		// stretches downward.
		sprite.setScaleCenter(0f, 0f);
		sprite.setScaleY((float) BraviTraActivity.CAMERA_HEIGHT/BraviTraActivity.CAMERA_DEFAULT_HEIGHT);
		return sprite;
	}
	
	public String getStarsText() {
		// Single-digit totals get a leading space, so 7 and 12 render at the same width before the
		// fixed suffix.
		return world.stars>9?String.valueOf(world.stars) + "\\75" : " " + String.valueOf(world.stars) + "\\75"; 
	}

}
