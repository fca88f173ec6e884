/*
 * Runs one timed arcade level and its end screens. startTheAction loads the level's cells, time
 * limit and star thresholds, builds the header and starts a 0.1 s timer that widens a progress
 * marker until the time runs out. If the cells are cleared first, levelComplete saves the best
 * score and stars, unlocks levels, submits the total to Heyzap and plays a counting animation on a
 * result menu. If time runs out first, timeOver shows a retry or next-level menu and then a
 * full-screen ad. The static world and level indexes choose which level loads, and moveToNextLevel
 * advances them before restart. A special world number marks levels loaded from the cart, which
 * skip saving, high scores and level advance.
 */
package com.bravitra.scene;

import static com.bravitra.view.Constants.GRID_HEIGHT;
import static com.bravitra.view.Constants.GRID_WIDTH;
import static com.bravitra.view.Constants.PROGRESS_WIDTH;
import static com.bravitra.view.Constants.TIME_BEFORE_ADS_ON_TIMEOVER;
import static com.bravitra.view.Constants.TIME_WIN_STAR_APPEAR;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.heyzap.sdk.HeyzapLib;
import com.bravitra.action.BraviTraActivity;
import com.bravitra.manager.LevelManager;
import com.bravitra.manager.LevelScoreManager;
import com.bravitra.manager.NotificationManager;
import com.bravitra.manager.ResourcesManager;
import com.bravitra.manager.SoundManager;
import com.bravitra.model.Level;
import com.bravitra.model.LevelScoreStorage;
import com.bravitra.scene.common.SceneType;
import com.bravitra.scene.common.SoundEnum;
import com.bravitra.scene.util.PauseableTimerHandler;
import com.bravitra.view.Cell;
import com.bravitra.view.CellEnum;
import com.bravitra.view.custom.AnimatedButtonSpriteMenuItem;
import com.bravitra.view.custom.CenteredText;
import com.bravitra.view.custom.TextButtonSpriteMenuItem;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackInOut;

/**
 * Arcade variant of GameDefaultScene: adds a level countdown, two score thresholds for stars, and
 * menus for level complete and time over.
 */
public class GameArcadeScene extends GameDefaultScene {
	/**
	 * Zero-based world and level indexes. They are static, so they outlive one scene instance;
	 * moveToNextLevel changes them before restart so the next load picks the new level.
	 */
	public static int mWorldNumber;
	public static int mLevelNumber;
	
	/**
	 * File name of the level to load. For normal worlds initDefaultGameValues derives it from the
	 * index, e.g. level index 4 gives "5.xml". For the cart world it keeps whatever was set before
	 * and is also shown as the level label.
	 */
	public static String mLevelName;
	
	/**
	 * Holds best score, stars and unlock flag per level. It is read by the header and next-level
	 * checks and written by saveLevelStatistics.
	 */
	private LevelScoreStorage mScoreStorage;
	
	/**
	 * Star thresholds copied from the level in loadCells. A total must be strictly greater than a
	 * threshold to earn those stars.
	 */
	private int mScore2Stars;
	private int mScore3Stars;
	
	/**
	 * Item IDs for the rate-it popup menu.
	 */
	private final int MENU_NOTHANKS = 7;
	private final int MENU_RATE = 8;
	
	/**
	 * Rate-it popup; it is non-null only while the popup is shown.
	 */
	private MenuScene mNotificationScene;
	
	public GameArcadeScene() {
		super();
	}
	
	/**
	 * Toggles pause with the back key. The null checks depend on the end menus resetting their
	 * fields to null when they close.
	 */
	@Override
	public void onBackKeyPressed() {
		// Back is ignored once the level-complete or time-over menu is showing.
		if (levelCompleteScene == null && timeOverScene == null) {
			if (isPaused)
				resume();
			else
				pause();
		}
	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_GAME_ARCADE;
	}
	
	@Override
	public void disposeScene() {
		ResourcesManager.INSTANCE.unloadGameResources();
	}
	
	@Override
	public void startTheAction() {
		// The order matters: initHeaderText reads mScoreStorage and mLevelName, which
		// initDefaultGameValues sets, and createLevelTimer uses mProgressMaker from initHeader and
		// levelTime from the loaded level.
		super.startTheAction();
		
		initBackground();
		
		initDefaultGameValues();
		
		initHeader();
		
		initGridCells();
		loadGridObjects();
		checkAndUpdateGrid();

		
		createLevelTimer();
		createCheckGridTimer();
		createScoreTimer();
	}
	
	@Override
	protected void initBackground() {
		// The background never changes, so its sprite skips updates. It is stretched only
		// vertically to fit the camera.
		SpriteBackground background = new SpriteBackground(getScaledSprite(new Sprite(0, 0, ResourcesManager.INSTANCE.mBackground, mVbom)));
		background.getSprite().setIgnoreUpdate(true);
		setBackground(background);
	}
	
	/**
	 * Scales from the top-left corner so the sprite grows downward only. Width and x position are
	 * unchanged.
	 */
	private Sprite getScaledSprite(Sprite sprite) {
		sprite.setScaleCenter(0, 0);
		sprite.setScaleY(getScaledY());
		return sprite;
	}

	// Layout is designed for a height of 1280
	private float getScaledY() {
		// Ratio of actual to default camera height. For example, a camera twice the default height
		// gives 2.0.
		return (float) BraviTraActivity.CAMERA_HEIGHT / BraviTraActivity.CAMERA_DEFAULT_HEIGHT;
	}
	
	protected void initDefaultGameValues() {
		// Resets per-run state, because restart runs through the same setup again.
		levelIsComplete = false;
		
		mScoreStorage = LevelScoreStorage.getInstance(mActivity);
		mScore = mScoreMultiplicator = 0;
		mScoreSaveMultiplicator = false;
		// Cart levels keep their given name. Other levels are named by their one-based number.
		if (!isWorldLoadedFromCart()) {
			mLevelName = (mLevelNumber+1) + ".xml";
		}
	}
	
	/**
	 * Builds the header labels. The values are CenteredText created with strings of spaces,
	 * because in AndEngine a Text's initial string fixes how many characters it can later hold, so
	 * these reserve room for about nine or ten digits.
	 */
	protected void initHeaderText() {
		Text levelLabel = new Text(44, 11, mResourcesManager.mGameMenuFont, "LEVEL", mVbom);
		Text scoreLabel = new Text(236, 11, mResourcesManager.mGameMenuFont, "SCORE", mVbom);
		Text highScoreLabel = new Text(455, 11, mResourcesManager.mGameMenuFont, "HIGH SCORE", mVbom);
		
		levelLabel.setIgnoreUpdate(true);
		scoreLabel.setIgnoreUpdate(true);
		highScoreLabel.setIgnoreUpdate(true);
		
		CenteredText levelNumberText = new CenteredText(85, 43, mResourcesManager.mGameMenuFont, "          ", 
				new TextOptions(HorizontalAlign.CENTER), mVbom);
		mScoreText = new CenteredText(292, 43, mResourcesManager.mGameMenuFont, "         ", 
				new TextOptions(HorizontalAlign.CENTER), mVbom);
		CenteredText highScoreText = new CenteredText(520, 43, mResourcesManager.mGameMenuFont, "         ", 
				new TextOptions(HorizontalAlign.CENTER), mVbom);
		// Cart levels show their name and get no high score, since they have no entry in the score
		// storage.
		levelNumberText.setText(!isWorldLoadedFromCart() ? String.valueOf(mLevelNumber+1) : mLevelName);
		if (!isWorldLoadedFromCart()) {
			highScoreText.setText(String.valueOf(mScoreStorage.mWorlds[mWorldNumber].mLevels[mLevelNumber].bestScore));
		}
		// The score starts at 0. Other code updates mScoreText as the player scores.
		mScoreText.setText("0");
		
		attachChild(levelLabel);
		attachChild(scoreLabel);
		attachChild(highScoreLabel);
		attachChild(levelNumberText);
		attachChild(mScoreText);
		attachChild(highScoreText);
	}
	
	@Override
	protected void createLevelTimer() {
		currLevelTime = levelTime;
		oneSecondWidth = PROGRESS_WIDTH/(levelTime*10.0f);
		levelTimeHandler = new PauseableTimerHandler(0.1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Once the time is used up, timeOver is called on that tick instead of
				// decrementing further.
				if (currLevelTime <= 0) {
					timeOver();
				} else {
					currLevelTime -= 0.1f;
					mProgressMaker.setWidth(mProgressMaker.getWidth() + oneSecondWidth);
					mProgressMaker.setX(mProgressMaker.getX() - oneSecondWidth);
				}
			}
		});		
		registerUpdateHandler(levelTimeHandler);
	}
	
	@Override
	protected void initHeader() {
		Entity header = new Entity(0, 0);
		Sprite headerProgress = new Sprite(5, 88, mResourcesManager.mHeaderProgress, mVbom);
		headerProgress.setIgnoreUpdate(true);
		mProgressMaker = new Sprite(795, 85, mResourcesManager.mHeaderProgressMaker, mVbom);
		Sprite headerBg = new Sprite(0, 0, mResourcesManager.mHeader, mVbom);
		headerBg.setIgnoreUpdate(true);
		
		// Menu button: tile 1 and a click sound on press, tile 0 on release, and then the game
		// pauses. Any touch returns true, so the event is consumed.
		TiledSprite menuButton = new TiledSprite(685, 3, mResourcesManager.mHeaderMenu, mVbom) {
			@Override
		    public boolean onAreaTouched( final TouchEvent pSceneTouchEvent,
		                                   final float pTouchAreaLocalX,
		                                   final float pTouchAreaLocalY) {
		        if (pSceneTouchEvent.isActionUp()) {
		            setCurrentTileIndex(0);
		            GameArcadeScene.this.pause();
		        } 
		        if (pSceneTouchEvent.isActionDown()) {
		        	mResourcesManager.playSound(SoundEnum.BUTTON);
		            setCurrentTileIndex(1);
		        }
		        return true;
		    }
		};
		registerTouchArea(menuButton);
		
		header.attachChild(headerProgress);
		header.attachChild(mProgressMaker);
		header.attachChild(headerBg);
		header.attachChild(menuButton);
		attachChild(header);
		header.setIgnoreUpdate(true);
		
		// Called after the header is attached, so the text draws above the header graphics.
		initHeaderText();
		
	}
	
	@Override
	protected void resetGrid() {
		isResetting = true;
		loadGridObjects();
		isResetting = false;
		checkAndUpdateGrid();
	}

	@Override
	protected boolean isLevelComplete() {
		return mCellsToDestroy <= 0;
	}
	
	@Override
	protected void levelComplete() {
		SoundManager.INSTANCE.playVictoryDefeatSound(SoundEnum.VICTORY);
		unregisterTimeHandlers();
		
		// Saving comes first, because startStarsAnimation later reads the stored star count.
		saveLevelStatistics();
		long score = calculateTotalScore();
		String levelRankingName = getHeyzapLevelCode();
		HeyzapLib.submitScore(mActivity, "" + score, score + " points", levelRankingName, true);
		levelCompleteScene = new MenuScene(mCamera);
		levelCompleteScene.setPosition(0, 0);	
		
		Sprite levelCompleteBg = new Sprite(0, 0, ResourcesManager.INSTANCE.mWinBackground, mVbom);
		levelCompleteScene.attachChild(levelCompleteBg);
		Sprite levelCompleteRabbit = new Sprite(150, 670, ResourcesManager.INSTANCE.mWinRabbit, mVbom);
		
		Sprite levelWinHeader = new Sprite(5, 45, ResourcesManager.INSTANCE.mWinHeaderLabel, mVbom);
		levelCompleteScene.attachChild(levelWinHeader);
		levelCompleteScene.attachChild(levelCompleteRabbit);
		
		// Whole seconds left times 1000, as computed in calculateTimeBonus.
		int timeBonus = calculateTimeBonus();
		
		Text levelScoreLabelText = new Text(115, 255, mResourcesManager.mWinTimeScoreFont, "Level score: ", mVbom);
		Text timeBonusLabelText = new Text(105, 325, mResourcesManager.mWinTimeScoreFont, "Time bonus: ", mVbom);
		Text levelTotalScoreLabelText = new Text(58, 380, mResourcesManager.mWinScoreFont, "Total score: ", mVbom);
		
		final Text levelScoreText = new CenteredText(550, 255, mResourcesManager.mWinTimeScoreFont, "       ", new TextOptions(HorizontalAlign.CENTER), mVbom);
		final Text timeBonusText = new CenteredText(550, 325, mResourcesManager.mWinTimeScoreFont, "       ", new TextOptions(HorizontalAlign.CENTER), mVbom);
		final Text levelTotalScoreText = new CenteredText(565, 380, mResourcesManager.mWinScoreFont, "       ", new TextOptions(HorizontalAlign.CENTER), mVbom);
		
		// These four texts slide away in addHighScoresLabel. The total score text stays in place.
		final Text []textLabelsArray = {levelScoreLabelText, timeBonusLabelText, levelScoreText, timeBonusText};
		
		levelScoreText.setText(String.valueOf((int)mScore));
		timeBonusText.setText(String.valueOf(timeBonus));
		levelTotalScoreText.setText("0");
		
		levelCompleteScene.attachChild(timeBonusLabelText);
		levelCompleteScene.attachChild(levelScoreLabelText);
		levelCompleteScene.attachChild(levelTotalScoreLabelText);
		levelCompleteScene.attachChild(levelScoreText);
		levelCompleteScene.attachChild(timeBonusText);
		levelCompleteScene.attachChild(levelTotalScoreText);
		
		// The next-level button appears only when isNextLevelAvailable is true. Otherwise only
		// retry is offered.
		if (isNextLevelAvailable()) {
			final IMenuItem goToNewLevelMenuItem = new AnimatedButtonSpriteMenuItem(TO_NEW_LEVEL, mResourcesManager.mNextLevel, mVbom, "", mResourcesManager.mGameMenuFont);
			final IMenuItem  restartThisLevelMenuItem = new AnimatedButtonSpriteMenuItem(TO_RETRY, mResourcesManager.mReplayLevel, mVbom, "", mResourcesManager.mGameMenuFont);
			levelCompleteScene.addMenuItem(goToNewLevelMenuItem);
			levelCompleteScene.addMenuItem(restartThisLevelMenuItem);
			levelCompleteScene.buildAnimations();
			levelCompleteScene.setBackgroundEnabled(false);
			goToNewLevelMenuItem.setPosition(590, 960);
			restartThisLevelMenuItem.setPosition(40, 955);
		} else {
			final IMenuItem  restartThisLevelMenuItem = new AnimatedButtonSpriteMenuItem(TO_RETRY, mResourcesManager.mReplayLevel, mVbom, "", mResourcesManager.mGameMenuFont);
			levelCompleteScene.addMenuItem(restartThisLevelMenuItem);
			levelCompleteScene.buildAnimations();
			levelCompleteScene.setBackgroundEnabled(false);
			restartThisLevelMenuItem.setPosition(40, 955);
		}
		
		//Stars next to score
		
		levelCompleteScene.attachChild(new Sprite(80, 510, mResourcesManager.mWinStar1Gray, mVbom));
		levelCompleteScene.attachChild(new Sprite(330, 470, mResourcesManager.mWinStar2Gray, mVbom));
		levelCompleteScene.attachChild(new Sprite(550, 510, mResourcesManager.mWinStar3Gray, mVbom));
		
		// Each step is one fiftieth of the amount, so a full countdown takes about 50 ticks,
		// roughly 1.5 s at 0.03 s per tick. A level score under 50 counts down by 1. The time
		// bonus is whole thousands, so its step is never 0.
		final int scoreForTimeSecond = timeBonus/50;
		final int scoreForScoreSecond = Math.max(1, (int)mScore/50);
		
		// After a 1 s delay, two countdowns at 0.03 s each run one after the other. The running
		// values live only in the texts and are parsed back on every tick. For example, a score of
		// 230 has a step of 4: 58 ticks add 232 to the total and leave -2, and the next tick adds
		// -2, so the total ends at exactly 230. A zero amount finishes on its first tick.
		levelCompleteScene.registerEntityModifier(new DelayModifier(1f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				levelCompleteScene.registerUpdateHandler(new TimerHandler(0.03f, true, new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						long scoreBonus = Integer.parseInt(levelScoreText.getText().toString());
						if (scoreBonus > 0) {
							levelScoreText.setText(String.valueOf(scoreBonus - scoreForScoreSecond));
							levelTotalScoreText.setText(String.valueOf(Integer.parseInt(levelTotalScoreText.getText().toString()) + scoreForScoreSecond));
						} else {
							levelTotalScoreText.setText(String.valueOf(Integer.parseInt(levelTotalScoreText.getText().toString()) + scoreBonus));
							levelScoreText.setText("0");
							levelCompleteScene.unregisterUpdateHandler(pTimerHandler);
							
							// The time-bonus countdown starts only when the score countdown ends,
							// using the same overshoot correction. The stars and the high-scores
							// label follow it.
							levelCompleteScene.registerUpdateHandler(new TimerHandler(0.03f, true, new ITimerCallback() {
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									long timeBonus = Integer.parseInt(timeBonusText.getText().toString());
									if (timeBonus > 0) {
										timeBonusText.setText(String.valueOf(timeBonus - scoreForTimeSecond));
										levelTotalScoreText.setText(String.valueOf(Integer.parseInt(levelTotalScoreText.getText().toString()) + scoreForTimeSecond));
									} else {
										levelTotalScoreText.setText(String.valueOf(Integer.parseInt(levelTotalScoreText.getText().toString()) + timeBonus));
										timeBonusText.setText("0");
										levelCompleteScene.unregisterUpdateHandler(pTimerHandler);
										startStarsAnimation(20);
										addHighScoresLabel(textLabelsArray);
										levelCompleteScene.unregisterUpdateHandler(pTimerHandler);
									}
								}
							}));
						}
					}
				}));
			}
		}));
		
		// Retry and next level both null levelCompleteScene after removing it, which lets
		// onBackKeyPressed respond again.
		levelCompleteScene.setOnMenuItemClickListener(new MenuScene.IOnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
				mResourcesManager.playSound(SoundEnum.BUTTON);
				switch(pMenuItem.getID()) {
					case TO_NEW_LEVEL:
						// NotificationManager decides from the level index whether to ask for a
						// rating before moving on.
						if (NotificationManager.INSTANCE.isNeededNotification(mActivity, mLevelNumber))
						{
							showRateItNotification();
						}
						else
						{
							doMoveToNextLevel();
						}
						return true;
					case TO_RETRY:
						levelCompleteScene.detachChildren();
						clearChildScene();
						levelCompleteScene = null;
						restart();
						return true;
					default:
						return false;
				}
			}
		});
		
		// In AndEngine the three flags are modal draw, update and touch: the game still draws
		// behind the menu, but it no longer updates or takes touches.
		setChildScene(levelCompleteScene, false, true, true);
	}

	/**
	 * Tears down the result menu, clearing the field so the back key works again, then advances.
	 */
	private void doMoveToNextLevel() {
		levelCompleteScene.detachChildren();
		clearChildScene();
		levelCompleteScene = null;
		moveToNextLevel();
	}
	
	
	private void showRateItNotification() {
		// The popup replaces the result menu as child scene. The result menu stays referenced in
		// levelCompleteScene for removeNotificationPopup.
		mNotificationScene = new MenuScene(mCamera);
		mNotificationScene.setBackgroundEnabled(false);
		mNotificationScene.attachChild(new Sprite(0, 200, mResourcesManager.mMenuPopupBackground, mVbom));
		// The close sprite reacts to any touch event on it, not only a release, and counts as
		// declining.
		Sprite exitBtn = new Sprite(710, 270, mResourcesManager.mMenuPopupExit, mVbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				doNoThanks();
				return true;
			}
		};
		mNotificationScene.attachChild(exitBtn);
		mNotificationScene.registerTouchArea(exitBtn);
		
		Text message = new Text(195, 347, mResourcesManager.mWinTimeScoreFont, "Like it? Rate it!", mVbom);
		mNotificationScene.attachChild(message);
		Sprite happyRabbit = new Sprite(300, 400, mResourcesManager.mMenuPopupRabbitHappy, mVbom);
		Sprite sadRabbit = new Sprite(125, 355, mResourcesManager.mMenuPopupRabbitSad, mVbom);
		happyRabbit.setScale(0.85f);
		sadRabbit.setScale(0.75f);
		mNotificationScene.attachChild(sadRabbit);
		mNotificationScene.attachChild(happyRabbit);
		
		TextButtonSpriteMenuItem noThanksMenuItem = new TextButtonSpriteMenuItem(MENU_NOTHANKS, mResourcesManager.mMenuButton, mVbom, "No, thanks", mResourcesManager.mMainMenuFont);
		TextButtonSpriteMenuItem rateMenuItem = new TextButtonSpriteMenuItem(MENU_RATE, mResourcesManager.mMenuButton, mVbom, "Rate it!", mResourcesManager.mMainMenuFont);
		noThanksMenuItem.setScale(0.68f);
		rateMenuItem.setScale(0.68f);
		mNotificationScene.addMenuItem(noThanksMenuItem);
		mNotificationScene.addMenuItem(rateMenuItem);
		noThanksMenuItem.setPosition(8, 730);
		rateMenuItem.setPosition(340, 730);
		mNotificationScene.setOnMenuItemClickListener(new MenuScene.IOnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
				mResourcesManager.playSound(SoundEnum.BUTTON);
				switch(pMenuItem.getID()) {
					case MENU_NOTHANKS:
						doNoThanks();
						
						break;
					case MENU_RATE:
						// Moves to the next level and saves the rated flag before opening the
						// store page for NotificationManager.APP_PNAME through a market Intent.
						removeNotificationPopup();
						
						doMoveToNextLevel();
						
						NotificationManager.INSTANCE.saveIsRated(mActivity);
						
						try {
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					                .parse("market://details?id=" + NotificationManager.APP_PNAME)));
						} catch (ActivityNotFoundException e) {
							// No store app on the device: nothing opens.
						}
						break;
				}
				return true;
			}
		});
		// Same modal flags as the result menu.
		setChildScene(mNotificationScene, false, true, true);
	}
	
	/**
	 * Declining records the date through NotificationManager, then continues like the other paths.
	 */
	private void doNoThanks() {
		removeNotificationPopup();
		NotificationManager.INSTANCE.saveLastNotificationDate(mActivity);
		doMoveToNextLevel();
	}
	
	private void removeNotificationPopup() {
		// Detaches the dark overlay in case one is attached to this scene.
		detachChild(backAlpha);

		mNotificationScene.detachChildren();
		mNotificationScene.detachSelf();
		mNotificationScene = null;
		
		// Restores the result menu as child scene so that doMoveToNextLevel's clearChildScene
		// removes it.
		setChildScene(levelCompleteScene);
	}

	private String getHeyzapLevelCode() {
		// Heyzap level codes use one-based world and level numbers.
		return LevelManager.INSTANCE.getLevelHeyzapCodeByLevel(mWorldNumber+1, mLevelNumber+1);
	}

	private int calculateTimeBonus() {
		// The cast truncates: 12.7 s left becomes 12, which gives 12000.
		int timeBonus = (int)currLevelTime;
		timeBonus *= 1000;
		return timeBonus;
	}

	private long calculateTotalScore() {
		// Used for the Heyzap submission and for the best-score comparison.
		return mScore + calculateTimeBonus();
	}
	
	private void addHighScoresLabel(final Text []textLabelsArray) {
		// The leaderboard label starts off-screen at x -534 and slides 700 right to x 166. A touch
		// down on it opens the Heyzap leaderboard for this level.
		Sprite highScores = new Sprite(-534, 280, mResourcesManager.mWinHighScores, mVbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					HeyzapLib.showLeaderboards(mActivity, getHeyzapLevelCode());
				}
				return true;
			}
		};
		
		levelCompleteScene.attachChild(highScores);
		levelCompleteScene.registerTouchArea(highScores);
		
		// The listed texts slide 700 right over the same 1.6 s with the same easing, e.g. the
		// level score label goes from 115 to 815, so the label takes their place.
		for(Text textLabel : textLabelsArray) {
			textLabel.registerEntityModifier(new MoveXModifier(1.6f, textLabel.getX(), textLabel.getX() + 700, EaseBackInOut.getInstance()));
		}
		
		highScores.registerEntityModifier(new MoveXModifier(1.6f, highScores.getX(), highScores.getX() + 700, EaseBackInOut.getInstance()));
	}

	private void startStarsAnimation(int offsetY) {
		// Shows the stored star count for this level, which may come from an earlier, better run.
		// Cart levels count 0 but still show star 1, because the first star is always animated.
		int stars = 0;
		if (!isWorldLoadedFromCart()) {
			stars = mLevelStorage.mWorlds[mWorldNumber].mLevels[mLevelNumber].stars;
		}
		
		initStar(1, mResourcesManager.mWinStar1, 10f, 80f, 420f, offsetY + 490, stars == 1);
		// The flag passed is true only for the highest star shown, e.g. with 2 stars only star 2
		// gets it.
		boolean playSound = stars == 2;
		if (stars > 1) {
			initStar(2, mResourcesManager.mWinStar2, 260f, 330f, 380f, offsetY + 450, playSound);
		}
		playSound = stars == 3;
		if (stars > 2) {
			initStar(3, mResourcesManager.mWinStar3, 480f, 550f, 420f, offsetY + 490, playSound);
		}
	}
	
	private void initStar(int starNumber, TextureRegion starTexture, float pFromX, float pToX, float pFromY, float pToY, final boolean lastStar) {
		// Each star waits starNumber seconds, then over TIME_WIN_STAR_APPEAR shrinks from 3x to
		// 1x, fades in and moves to its spot. The star sound plays when the move ends.
		Sprite star = new Sprite(600, -200, starTexture, mVbom);
		star.registerEntityModifier(
				new SequenceEntityModifier(new DelayModifier(starNumber),
				new ParallelEntityModifier(new ScaleModifier(TIME_WIN_STAR_APPEAR, 3.0f, 1.0f), 
				new AlphaModifier(TIME_WIN_STAR_APPEAR, 0.0f, 1.0f),
				new MoveModifier(TIME_WIN_STAR_APPEAR, pFromX, pToX, pFromY, pToY) {
					@Override
						protected void onModifierFinished(final IEntity entity) {
							super.onModifierFinished(entity);
							mResourcesManager.playSound(SoundEnum.STAR);
						}
					}
				)	
			)
		);
		// The explosion is placed relative to the star's landing point and timed for when that
		// star finishes.
		attachSpriteExplosion((int)pToX-190, (int)pToY-170, starNumber + TIME_WIN_STAR_APPEAR, lastStar);
		levelCompleteScene.attachChild(star);
	}
	
	private void saveLevelStatistics() {
		// Cart levels are never saved.
		if (mWorldNumber != LevelManager.CD_WORLD_NUMBER) {
			LevelScoreStorage.LevelsWorld world = mScoreStorage.mWorlds[mWorldNumber];
			LevelScoreStorage.LevelStatistics level = world.mLevels[mLevelNumber];
	
			// A best score of 0 means first completion. This is read before updateScoreAndStars
			// overwrites it, since only a first completion unlocks a level.
			boolean unlockNewLevel = level.bestScore == 0;
			updateScoreAndStars(world, level);
	
			if (unlockNewLevel) {
				unlockNextLevel(world);
			}
			
			LevelScoreManager.INSTANCE.saveLevelStorage(mActivity);
		}
	}
	
	private void updateScoreAndStars(LevelScoreStorage.LevelsWorld world, LevelScoreStorage.LevelStatistics level) {
		// Only a strictly better total updates the record. world.stars changes by the difference,
		// e.g. from 1 to 3 stars adds 2 to the world.
		long score = calculateTotalScore();
		if (score > level.bestScore) {
			level.bestScore = score;

			int stars = level.stars;
			// Stars come from the total including the time bonus. A total equal to a threshold
			// gets the lower count.
			if (score > mScore3Stars) {
				level.stars = 3;
			} else if (score > mScore2Stars) {
				level.stars = 2;
			} else {
				level.stars = 1;
			}

			world.stars = world.stars + level.stars - stars;
		}
	}
	
	/**
	 * Counts levels that are unlocked but have no score yet. The current level already has its new
	 * best score, so it is not counted. Only while fewer than 3 such levels are open is the first
	 * locked level, in index order, unlocked.
	 */
	private void unlockNextLevel(LevelScoreStorage.LevelsWorld world) {
		int completedWithoutOpenedLevel = 0;
		for (int i = 0; i < LevelScoreStorage.WORLD_LEVELS_COUNT; i++) {
			if (world.mLevels[i].isUnlocked && world.mLevels[i].bestScore == 0) {
				completedWithoutOpenedLevel++;
			}
		}

		if (completedWithoutOpenedLevel < LevelScoreStorage.FREE_LEVELS_TO_WIN) {
			// Unlocks at most one level per call: the first locked one by index.
			for (int i = 0; i < LevelScoreStorage.WORLD_LEVELS_COUNT; i++) {
				if (!world.mLevels[i].isUnlocked) {
					world.mLevels[i].isUnlocked = true;
					return;
				}
			}
		}
	}
	
	@Override
	protected void loadCells() {
		// Recomputed from scratch, because resetGrid reloads the level.
		mCellsToDestroy = 0;
		Level level;
		if (!isWorldLoadedFromCart()) {
			level = LevelManager.INSTANCE.loadLevel(mWorldNumber, mLevelName, this, mActivity);
		} else {
			level = LevelManager.INSTANCE.loadLevelFromCD(mLevelName, this, mActivity);
		}
		levelTime = level.time;
				
		// score1 is the 2-star threshold and score2 the 3-star threshold.
		mScore2Stars = level.score1;
		mScore3Stars = level.score2;

		for (int i = 0; i < GRID_HEIGHT; i++) {
			for (int j = 0; j < GRID_WIDTH; j++) {
				// Level cells are indexed [column][row], with j the column and i the row.
				Cell levelCell = level.cells[j][i];
				mCells[j][i] = new Cell(levelCell.type, j, i, levelCell.isFrozen, mCellObjectsTextures[levelCell.type], mVbom);
				
				// Adds the type value, not 1, so a cell of type 2 adds 2 to the count needed to
				// finish.
				if (levelCell.type != CellEnum.NO_CELL.type) {
					mCellsToDestroy += levelCell.type;
				}
			}
		}
	}
	
	@Override
	protected void timeOver() {
		SoundManager.INSTANCE.playVictoryDefeatSound(SoundEnum.DEFEAT);
		// Stopping the timers first keeps the 0.1 s tick from calling timeOver again.
		unregisterTimeHandlers();
		
		timeOverScene = new MenuScene(mCamera);
		// The dark overlay is created once, at camera size, and reused until a menu choice nulls
		// it. It is attached to this scene, so it draws beneath the modal menu.
		if (backAlpha == null) {
			backAlpha = new Sprite(0, 0, mResourcesManager.mGameDarkAlpha, mVbom);
			backAlpha.setWidth(BraviTraActivity.CAMERA_WIDTH);
			backAlpha.setHeight(BraviTraActivity.CAMERA_HEIGHT);
		}
		attachChild(backAlpha);
		
		timeOverScene.setPosition(0, 0);			
		Sprite timeOverBg = new Sprite(0, 200, mResourcesManager.mTimeOverBg, mVbom);
		timeOverScene.attachChild(timeOverBg);
		Sprite sadRabbit = new Sprite(130, 475, mResourcesManager.mSadRabbit, mVbom);
		timeOverScene.attachChild(sadRabbit);
		
		boolean hasNextLevel = isNextLevelAvailable();
		
		if (hasNextLevel) {
			final IMenuItem goToNewLevelMenuItem = new AnimatedButtonSpriteMenuItem(TO_NEW_LEVEL, mResourcesManager.mNextLevel, mVbom, "", mResourcesManager.mGameMenuFont);
			final IMenuItem  restartThisLevelMenuItem = new AnimatedButtonSpriteMenuItem(TO_RETRY, mResourcesManager.mReplayLevel, mVbom, "", mResourcesManager.mGameMenuFont);
			timeOverScene.addMenuItem(goToNewLevelMenuItem);
			timeOverScene.addMenuItem(restartThisLevelMenuItem);
			timeOverScene.buildAnimations();
			timeOverScene.setBackgroundEnabled(false);
			goToNewLevelMenuItem.setPosition(530, 480);
			restartThisLevelMenuItem.setPosition(530, 700);
		} else {
			final IMenuItem  restartThisLevelMenuItem = new AnimatedButtonSpriteMenuItem(TO_RETRY, mResourcesManager.mReplayLevel, mVbom, "", mResourcesManager.mGameMenuFont);
			timeOverScene.addMenuItem(restartThisLevelMenuItem);
			timeOverScene.buildAnimations();
			timeOverScene.setBackgroundEnabled(false);
			restartThisLevelMenuItem.setPosition(530, 600);
		}
		
		timeOverScene.setOnMenuItemClickListener(new MenuScene.IOnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
				mResourcesManager.playSound(SoundEnum.BUTTON);
				switch(pMenuItem.getID()) {
					case TO_NEW_LEVEL:
						// Both choices drop the overlay and clear the menu field so the back key
						// and the next timeOver start fresh.
						backAlpha.detachSelf();
						backAlpha = null;
						timeOverScene.detachChildren();
						clearChildScene();
						timeOverScene = null;
						moveToNextLevel();
						return true;
					case TO_RETRY:
						backAlpha.detachSelf();
						backAlpha = null;
						timeOverScene.detachChildren();
						clearChildScene();
						timeOverScene = null;
						restart();
						return true;
					default:
						return false;
				}
			}
		});
		
		setChildScene(timeOverScene, false, true, true);
		
		// The full-screen ad is shown after TIME_BEFORE_ADS_ON_TIMEOVER, counted from when the
		// menu appears.
		timeOverScene.registerEntityModifier(new DelayModifier(TIME_BEFORE_ADS_ON_TIMEOVER, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				((BraviTraActivity)mActivity).showAdsFullScreen();
			}
		}));
	}
	
	public void moveToNextLevel() {
		// For the cart world nothing happens, not even a restart. Level index 24 is treated as the
		// last in a world: the next step wraps to level 0 of the next world.
		if (!isWorldLoadedFromCart()) {
			if (mLevelNumber < 24) {
				mLevelNumber++;
			} else {
				mWorldNumber++;
				mLevelNumber = 0;
			}
			restart();
		}
	}
	
	public boolean isNextLevelAvailable() {
		boolean isNextLevelAvailable = false;
		// Within a world this checks the next level's unlock flag. From level index 24 it asks
		// mLevelStorage whether world mWorldNumber+1 is unlocked, but only while mWorldNumber is
		// below 24. Cart levels always get false.
		if (!isWorldLoadedFromCart()) {
			if (mLevelNumber < 24) {
				isNextLevelAvailable = mScoreStorage.mWorlds[mWorldNumber].mLevels[mLevelNumber+1].isUnlocked;
			} else if (mWorldNumber < 24) {
				isNextLevelAvailable = mLevelStorage.isWorldUnlocked(mWorldNumber+1);
			}
		}
		return isNextLevelAvailable;
	}
	
	private boolean isWorldLoadedFromCart() {
		// All cart-specific branches in this class hang on this single comparison.
		return mWorldNumber == LevelManager.CD_WORLD_NUMBER;
	}
}
