/*
 * Builds the world-selection map: a header, footer and back button, a star counter, and one sprite
 * per world that slides in from the left in a staggered cascade and is then handed to a scroll
 * container. Tapping an unlocked world, either directly or through the container's click listener,
 * sets the shared isInAction flag. That tap sends the chosen sprite off to the right at once and
 * the others after staggered delays, and when the last one finishes, the level list for that world
 * opens. createScene must run createBackground before initScroll, because the scroll height is
 * derived from the footer.
 */
package com.bravitra.scene;

import com.bravitra.action.BraviTraActivity;
import com.bravitra.manager.ResourcesManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.model.LevelScoreStorage;
import com.bravitra.scene.common.LevelSelectorTypeEnum;
import com.bravitra.scene.common.SceneType;
import com.bravitra.scene.common.SoundEnum;
import com.bravitra.view.custom.scroll.ShapeScrollContainer;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.modifier.ease.EaseExponentialIn;
import org.andengine.util.modifier.ease.EaseQuintOut;

public class LevelMapScene extends BaseScene {

	// ===========================================================
	// Fields
	// ===========================================================

	private ShapeScrollContainer mScrollableArea;
	/**
	 * Indexed by world number; filled by initWorldEntity and read by both tap handlers and
	 * removeWorldEntity to start the exit animations.
	 */
	private Sprite[] mWorldSprites;
	private Text starsText;
	private Sprite starsSprite;
	private Sprite footer;
	/**
	 * Blocks a second selection while the exit cascade runs; set on tap and cleared only in
	 * removeWorldEntity when the last sprite finishes moving.
	 */
	private boolean isInAction = false;

	// ===========================================================
	// Consts
	// ===========================================================

	private static final int CLOSED_WORLD = -7;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void createScene() {
		mWorldSprites = new Sprite[25];
		createBackground();
		initScroll();
		initStars();
		initLevelWorlds();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void initScroll() {
		int y = 170;
		// Fills the space between the 170 px top and the footer, minus a 30 px gap; the footer's
		// texture height is rescaled the same way scaleSprite stretches it, so footer must already
		// exist here.
		float height = BraviTraActivity.CAMERA_HEIGHT - y - 30 - footer.getHeight() * BraviTraActivity.CAMERA_HEIGHT / BraviTraActivity.CAMERA_DEFAULT_HEIGHT;
		mScrollableArea = new ShapeScrollContainer(0, y, BraviTraActivity.CAMERA_WIDTH, height, new ShapeScrollContainer.IShapeScrollContainerTouchListener() {
			@Override
			public void OnContentClicked(Shape pShape) {
				// The click sound plays even when the tap is then ignored.
				mResourcesManager.playSound(SoundEnum.BUTTON);
				if (!isInAction) {
					// User data is either the world index or CLOSED_WORLD, as set in
					// initWorldEntity.
					int worldNumber = (Integer) pShape.getUserData();
					if (worldNumber != CLOSED_WORLD) {
						isInAction = true;
						removeWorldSprites(worldNumber);
						// The selected sprite leaves immediately, easing from x 40 to 800 over 0.9
						// s, while removeWorldSprites schedules the others after it.
						mWorldSprites[worldNumber].registerEntityModifier(new MoveXModifier(0.9f, 40, 800, EaseExponentialIn.getInstance()));
					}
				}
			}
		}, mVbom);

		attachChild(mScrollableArea);
		mScrollableArea.SetScrollableDirections(false, true);
		mScrollableArea.SetAlphaPadding(1, 0);
		mScrollableArea.SetScrollBarVisibitlity(false, false);
		mScrollableArea.SetScrollLockPadding(10, 0);
	}

	/**
	 * Public so the counter can be refreshed; the earlier icon and text are detached first so
	 * repeated calls do not stack copies, and both fade in from transparent.
	 */
	public void initStars() {
		if (starsSprite != null) {
			starsSprite.detachSelf();
		}
		starsSprite = new Sprite(620f, 20f, mResourcesManager.mListStar, mVbom);
		starsSprite.registerEntityModifier(new AlphaModifier(0.5f, 0f, 1f));
		this.attachChild(starsSprite);

		if (starsText != null) {
			starsText.detachSelf();
		}
		starsText = new Text(605f, 32f, mResourcesManager.mLevelMenuFont, getStarsText(), mVbom);
		// Shifts the text left by its own width so its right edge sits at x 605, just left of the
		// star icon at 620, whatever the digit count.
		starsText.setX(starsText.getX() - starsText.getWidth());
		starsText.registerEntityModifier(new AlphaModifier(0.7f, 0f, 1f));
		this.attachChild(starsText);
	}

	public String getStarsText() {
		int stars = mLevelStorage.getAllStars();
		int goal = mLevelStorage.getStarsGoal();
		// Pads single-digit totals with a leading space so the width stays steady, e.g. 7 stars of
		// 30 gives " 7\30" and 12 gives "12\30"; the escaped literal yields one backslash as
		// separator.
		return stars > 9 ? String.valueOf(stars) + "\\" + goal : " " + String.valueOf(stars) + "\\" + goal;
	}

	private void initLevelWorlds() {
		for (int i = 0; i < LevelScoreStorage.WORLDS_COUNT; i++) {
			initWorldEntity(i);
		}
	}

	@SuppressWarnings("unused")
	private void initCdWorldEntity() {
		Sprite worldSprite = new Sprite(100, 500, getWorldTexture(2, true), mVbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pTouchEvent.isActionUp())
					SceneManager.getInstance().createLevelSelectorScene(LevelSelectorTypeEnum.PLAY);
				return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		attachChild(worldSprite);
		registerTouchArea(worldSprite);
	}

	private void initWorldEntity(final int worldNumber) {
		final LevelScoreStorage.LevelsWorld world = mLevelStorage.mWorlds[worldNumber];
		final boolean isUnlocked = mLevelStorage.isWorldUnlocked(worldNumber);
		TextureRegion worldTexture = getWorldTexture(worldNumber, isUnlocked);

		// Starts off-screen left at x -1100; rows are 210 px apart from y 210, so world 0 sits at
		// 210 and world 2 at 630.
		final Sprite worldSprite = new Sprite(-1100f, worldNumber * 210 + 210, worldTexture, mVbom) {

			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pTouchEvent.isActionDown()) {
					mResourcesManager.playSound(SoundEnum.BUTTON);
				}
				// Release starts the exit only when no other selection is in progress; the sound
				// plays on press regardless.
				if (pTouchEvent.isActionUp() && !isInAction) {
					isInAction = true;
					removeWorldSprites(worldNumber);
					mWorldSprites[worldNumber].registerEntityModifier(new MoveXModifier(0.9f, 40, 800, EaseExponentialIn.getInstance()));
				}
				return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		// Each world waits 0.2 s times its index, then eases in from -1100 to 40 over 1.4 s,
		// producing the cascade; world 2, for instance, starts moving at 0.4 s.
		worldSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f * worldNumber), new MoveXModifier(1.4f, -1100f, 40f, EaseQuintOut.getInstance())) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				// The sprite is handed to the scroll container only once it has landed, so the
				// container takes it at its resting position.
				mScrollableArea.Add(worldSprite);
				// World 4 has the longest delay, so once it lands the container becomes touchable;
				// before that, taps reach only the individually registered sprites.
				if (worldNumber == 4)
					registerTouchArea(mScrollableArea);
			}
		});
		worldSprite.setVisible(true);
		worldSprite.setZIndex(10);
		// Standard alpha blending so transparent parts of the world artwork show the background
		// through.
		worldSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(worldSprite);
		// Locked or null worlds get no touch area and are tagged CLOSED_WORLD, so the container
		// listener ignores them too.
		if (world != null && isUnlocked) {
			registerTouchArea(worldSprite);
			worldSprite.setUserData(worldNumber);
		} else {
			worldSprite.setUserData(CLOSED_WORLD);
		}
		mWorldSprites[worldNumber] = worldSprite;

	}

	private void removeWorldSprites(final int worldNumber) {
		// Worlds before the selected one get an extra 0.2 s, and from the selected index on it
		// drops to 0, skipping the selected slot without a gap; with world 2 selected, world 0
		// leaves at 0.2 s, 1 at 0.4 s, 3 at 0.6 s and 4 at 0.8 s.
		float delay = 0.2f;
		for (int i = 0; i < LevelScoreStorage.WORLDS_COUNT; i++) {
			if (i != worldNumber)
				removeWorldEntity(i, worldNumber, delay);
			else
				delay = 0f;
		}
	}

	private void removeWorldEntity(final int worldNumber, final int selectedWorldNumber, float delay) {
		mWorldSprites[worldNumber].registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f * worldNumber + delay), new MoveXModifier(0.9f, 40f, 800f, EaseExponentialIn
				.getInstance())) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				// Fires on the sprite with the largest delay: world 4 normally, or world 3 when 4
				// is the selected one and has already left; only then is isInAction cleared and
				// the level list opened.
				if ((worldNumber == 4) || (selectedWorldNumber == 4 && worldNumber == 3)) {
					isInAction = false;
					SceneManager.getInstance().createLevelListScene(selectedWorldNumber);
				}
			}
		});
	}

	/**
	 * Rebuilds every world sprite from scratch, replaying the slide-in with the current unlock
	 * state; old sprites are unregistered and detached first.
	 */
	public void showWorldSprites() {
		for (int i = 0; i < LevelScoreStorage.WORLDS_COUNT; i++) {
			if (mWorldSprites[i] != null) {
				unregisterTouchArea(mWorldSprites[i]);
				this.detachChild(mWorldSprites[i]);
			}
			initWorldEntity(i);
		}
	}

	private TextureRegion getWorldTexture(int world, boolean isUnlocked) {
		TextureRegion worldTexture;
		// Worlds 1 and 2 have distinct locked artwork, while 0, 3 and 4 use one texture either
		// way, and any other index shows the coming-soon image.
		switch (world) {
		case 0:
			worldTexture = mResourcesManager.mListWorld1;
			break;
		case 1:
			worldTexture = isUnlocked ? mResourcesManager.mListWorld2 : mResourcesManager.mListWorld2Locked;
			break;
		case 2:
			worldTexture = isUnlocked ? mResourcesManager.mListWorld3 : mResourcesManager.mListWorld3Locked;
			break;
		case 3:
			worldTexture = mResourcesManager.mListWorld4;
			break;
		case 4:
			worldTexture = mResourcesManager.mListWorld5;
			break;
		default:
			worldTexture = mResourcesManager.mListWorldComingSoon;
			break;
		}
		return worldTexture;
	}

	@Override
	public void onBackKeyPressed() {
		SceneManager.getInstance().setScene(SceneType.SCENE_MENU);
	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_LEVEL_MAP;
	}

	@Override
	public void disposeScene() {
		ResourcesManager.getInstance().unloadLevelListResources();
	}

	private void createBackground() {
		SpriteBackground background = new SpriteBackground(scaleSprite(new Sprite(0, 0, ResourcesManager.INSTANCE.mListBackground, mVbom)));
		setBackground(background);

		Sprite header = scaleSprite(new Sprite(0, 0, ResourcesManager.INSTANCE.mListHeader, mVbom));
		header.setIgnoreUpdate(true);
		attachChild(header);

		footer = scaleSprite(new Sprite(0, 0, ResourcesManager.INSTANCE.mListFooter, mVbom));
		footer.setIgnoreUpdate(true);
		// Pins the footer to the bottom edge using its height after vertical scaling.
		footer.setY(BraviTraActivity.CAMERA_HEIGHT - (footer.getHeight() * BraviTraActivity.CAMERA_HEIGHT / BraviTraActivity.CAMERA_DEFAULT_HEIGHT));
		attachChild(footer);

		// Acts on release only and reuses the hardware back-key behaviour.
		ButtonSprite backBtn = new ButtonSprite(30, 7, mResourcesManager.mListBackBtn, mVbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pTouchEvent.isActionUp()) {
					mResourcesManager.playSound(SoundEnum.BUTTON);
					onBackKeyPressed();
				}
				return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		attachChild(backBtn);
		registerTouchArea(backBtn);
	}

	private Sprite scaleSprite(Sprite sprite) {
		sprite.setScaleCenter(0, 0);
		// Stretches only vertically, anchored at the top-left, by the ratio of actual to design
		// height; the float cast avoids integer division.
		sprite.setScaleY((float) BraviTraActivity.CAMERA_HEIGHT / BraviTraActivity.CAMERA_DEFAULT_HEIGHT);
		return sprite;
	}
}
