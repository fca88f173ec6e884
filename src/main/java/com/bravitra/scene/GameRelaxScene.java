/*
 * Timed endless mode: a board of plain cells plays against a countdown that starts at 60 seconds
 * and is pushed back as the player scores. startTheAction builds the view, resets the scores and
 * registers a 0.1 s timer that drains time, turns new score into extra seconds, raises the price
 * of a second every five seconds and moves a progress bar in the header. When time runs out the
 * timer pauses itself and calls levelComplete, which stops the handlers, submits and saves the
 * score and overlays a result menu offering retry or the main menu. The back key toggles pause
 * until that menu appears.
 */
package com.bravitra.scene;

import static com.bravitra.view.Constants.GRID_HEIGHT;
import static com.bravitra.view.Constants.GRID_WIDTH;
import static com.bravitra.view.Constants.PROGRESS_WIDTH;

import com.heyzap.sdk.HeyzapLib;
import com.bravitra.action.BraviTraActivity;
import com.bravitra.manager.LevelManager;
import com.bravitra.manager.LevelScoreManager;
import com.bravitra.manager.ResourcesManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.manager.SoundManager;
import com.bravitra.scene.common.SceneType;
import com.bravitra.scene.common.SoundEnum;
import com.bravitra.scene.util.PauseableTimerHandler;
import com.bravitra.view.Cell;
import com.bravitra.view.CellEnum;
import com.bravitra.view.custom.AnimatedButtonSpriteMenuItem;
import com.bravitra.view.custom.CenteredText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseBackInOut;

/**
 * Scene for relax game
 *
 */
public class GameRelaxScene extends GameDefaultScene {

    /**
     * The marker's right edge stays at PROGRESSMAKER_X + PROGRESSMAKER_WIDTH, and
     * PROGRESSMAKER_WIDTH is also the smallest width the timer lets it have.
     */
    private static final float PROGRESSMAKER_X = 795;
    private static final float PROGRESSMAKER_Y = 85;
    private static final float PROGRESSMAKER_WIDTH = 23;
    private static final int SECONDS_TO_ADD_SCORE_LEVEL = 5;
    private static final int RELAX_START_TIME = 60; //in seconds
    /**
     * Static and mutable: the timer raises it during a run and initDefaultValues puts it back to
     * 100, so every instance of this scene shares one value.
     */
    private static int SCORE_FOR_SECOND = 100;
    private static final int SCORE_FOR_SECOND_ADDON = 50;
    private static final int SECONDS_FOR_SCORE_PART = 1;
    /**
     * Part of mScore already turned into extra seconds; only the difference mScore - mScorePart
     * can buy more time.
     */
    private int mScorePart;

    @Override
    public void startTheAction() {
        // Cells exist before grid objects are loaded, and scores are reset before the timers are
        // registered, so the first tick of a run sees zero score and 100 points per second.
        super.startTheAction();
        initBackground();
        initHeader();
        initGridCells();
        loadGridObjects();
        initDefaultValues();
        checkAndUpdateGrid();
        createLevelTimer();
        createCheckGridTimer();
        createScoreTimer();
    }

    private void initDefaultValues() {
        mScorePart = 0;
        mScore = 0;
        mScoreMultiplicator = 0;
        // Needed because the field is static and would otherwise keep the raised price from the
        // previous run.
        SCORE_FOR_SECOND = 100;
        mScoreSaveMultiplicator = false;

    }

    @Override
    protected void initBackground() {
        SpriteBackground mainBackground = new SpriteBackground(new Sprite(0, 0, ResourcesManager.INSTANCE.mBackground, mVbom));
        mainBackground.getSprite().setScaleCenter(0, 0);
        // Scaled only vertically from the top-left corner, so the background fills the camera
        // height when it differs from the default height.
        mainBackground.getSprite().setScaleY((float) BraviTraActivity.CAMERA_HEIGHT / BraviTraActivity.CAMERA_DEFAULT_HEIGHT);
        mainBackground.getSprite().setIgnoreUpdate(true);
        setBackground(mainBackground);
    }


    @Override
    protected void initHeader() {
        Entity header = new Entity(0, 0);
        Sprite headerBack = new Sprite(5, 88, mResourcesManager.mHeaderProgress, mVbom);
        headerBack.setIgnoreUpdate(true);
        mProgressMaker = new Sprite(PROGRESSMAKER_X, PROGRESSMAKER_Y, mResourcesManager.mHeaderProgressMaker, mVbom);
        Sprite headerSprite = new Sprite(0, 0, mResourcesManager.mHeader, mVbom);
        headerSprite.setIgnoreUpdate(true);
        TiledSprite headerMenu = new TiledSprite(685, 3, mResourcesManager.mHeaderMenu, mVbom) {
            // Press shows tile 1 and plays the button sound; release restores tile 0 and pauses
            // the game. Returning true consumes every touch on the button.
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    this.setCurrentTileIndex(0);
                    GameRelaxScene.this.pause();
                }
                if (pSceneTouchEvent.isActionDown()) {
                    mResourcesManager.playSound(SoundEnum.BUTTON);
                    this.setCurrentTileIndex(1);
                }
                return true;
            }
        };
        registerTouchArea(headerMenu);
        header.attachChild(headerBack);
        header.attachChild(mProgressMaker);
        header.attachChild(headerSprite);
        header.attachChild(headerMenu);
        attachChild(header);
        header.setIgnoreUpdate(true);

        initHeaderText();
    }

    protected void initHeaderText() {
        Text levelLabel = new Text(44, 11, mResourcesManager.mGameMenuFont, "BEST of", mVbom);
        Text scoreLabel = new Text(256, 11, mResourcesManager.mGameMenuFont, "SCORE", mVbom);
        Text highScoreLabel = new Text(455, 11, mResourcesManager.mGameMenuFont, "HIGH SCORE", mVbom);

        levelLabel.setIgnoreUpdate(true);
        scoreLabel.setIgnoreUpdate(true);
        highScoreLabel.setIgnoreUpdate(true);

        Text level = new CenteredText(85, 43, mResourcesManager.mGameMenuFont, "   THE DAY", new TextOptions(HorizontalAlign.CENTER), mVbom);
        // In AndEngine's Text the length of the initial string sets how many characters it can
        // later hold, so the padding leaves room for longer scores.
        mScoreText = new CenteredText(292, 43, mResourcesManager.mGameMenuFont, "         ", new TextOptions(HorizontalAlign.CENTER), mVbom);
        // Read once here; the shown high score does not change while the run lasts.
        long highScore = LevelScoreManager.INSTANCE.getHighScore(mActivity);
        Text highScoreText = new CenteredText(520, 43, mResourcesManager.mGameMenuFont, String.valueOf(highScore), new TextOptions(HorizontalAlign.CENTER), mVbom);
        mScoreText.setText("0");

        attachChild(levelLabel);
        attachChild(scoreLabel);
        attachChild(highScoreLabel);
        attachChild(level);
        attachChild(mScoreText);
        attachChild(highScoreText);
    }

    @Override
    protected void createLevelTimer() {

        // Each run starts with 60 seconds; oneSecondWidth is the bar growth per 0.1 s tick, so 600
        // ticks grow it by about PROGRESS_WIDTH, and oneRealSecondWidth is the width of one whole
        // second, used to shrink the bar when time is won back.
        levelTime = RELAX_START_TIME;
        currLevelTime = levelTime;
        oneSecondWidth = PROGRESS_WIDTH / (levelTime * 10);
        final float oneRealSecondWidth = PROGRESS_WIDTH / (levelTime);


        // Repeats every 0.1 s once registered with the engine, so it keeps firing until paused or
        // unregistered.
        levelTimeHandler = new PauseableTimerHandler(0.1f, true, new ITimerCallback() {
            private float loopTime = 0.0f;

            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // Pausing the handler first keeps later ticks from calling levelComplete again
                // while time stays at or below zero.
                if (currLevelTime <= 0.0f) {
                    ((PauseableTimerHandler) pTimerHandler).pause();
                    levelComplete();
                } else {
                    // score gained per extra second grows every few seconds
                    loopTime += 0.1f;
                    // loopTime counts only ticks with time left; each time it passes 5 s one
                    // second costs 50 more points, going 100, 150, 200 and so on.
                    if (loopTime > SECONDS_TO_ADD_SCORE_LEVEL) {
                        GameRelaxScene.SCORE_FOR_SECOND += SCORE_FOR_SECOND_ADDON;
                        loopTime = 0.0f;
                    }

                    // Without any score conversion the bar just grows by one tick's width.
                    float widthToChange = mProgressMaker.getWidth() + oneSecondWidth;
                    long scoreDiff = mScore - mScorePart;
                    // Strictly greater, so at a price of 100 a difference of exactly 100 buys
                    // nothing yet. Example: mScore 350, mScorePart 0, price 100 gives mult 3, adds
                    // 3 seconds, moves mScorePart to 300 keeping 50 for later, and shrinks the bar
                    // by three seconds' width.
                    if (scoreDiff > SCORE_FOR_SECOND) {
                        long mult = scoreDiff / SCORE_FOR_SECOND;
                        currLevelTime += SECONDS_FOR_SCORE_PART * mult;
                        mScorePart += SCORE_FOR_SECOND * mult;
                        widthToChange -= oneRealSecondWidth * SECONDS_FOR_SCORE_PART * mult;
                        // If the bar would fall under its minimum width, the clock is set back to
                        // the full levelTime and the marker returns to its start position at
                        // minimum width.
                        if (widthToChange < PROGRESSMAKER_WIDTH) {
                            widthToChange = PROGRESSMAKER_WIDTH;
                            mProgressMaker.setPosition(PROGRESSMAKER_X, PROGRESSMAKER_Y);
                            currLevelTime = levelTime;
                        }
                    }

                    // The tick is subtracted even right after a refill, so a refilled clock reads
                    // levelTime minus 0.1.
                    currLevelTime -= 0.1f;
                    mProgressMaker.setWidth(widthToChange);
                    // Shifting X by the width keeps the right edge fixed, so the bar grows
                    // leftward as time drains.
                    mProgressMaker.setX(PROGRESSMAKER_X + PROGRESSMAKER_WIDTH - widthToChange);
                }
            }
        });
        mEngine.registerUpdateHandler(levelTimeHandler);
    }

    @Override
    protected void loadCells() {
        // Fills every grid position with a CELL_0 cell placed at column i and row j.
        for (int j = 0; j < GRID_HEIGHT; j++) {
            for (int i = 0; i < GRID_WIDTH; i++) {
                mCells[i][j] = new Cell(CellEnum.CELL_0.type, i, j, false, mCellObjectsTextures[CellEnum.CELL_0.type], mVbom);
            }
        }
    }

    @Override
    protected boolean isLevelComplete() {
        // Relax mode has no goal to check; in this class the run ends only when the level timer
        // reaches zero.
        return false;
    }

    @Override
    protected void levelComplete() {
        SoundManager.INSTANCE.playVictoryDefeatSound(SoundEnum.VICTORY);
        // Timers are stopped first so nothing keeps ticking under the result menu.
        unregisterTimeHandlers();
        // The score goes to two boards: the one for LevelManager.TOP_OF_A_DAY and one keyed by the
        // current date code.
        HeyzapLib.submitScore(mActivity, "" + mScore, mScore + " points", LevelManager.INSTANCE.getLevelHeyzapCode(LevelManager.TOP_OF_A_DAY), true);
        HeyzapLib.submitScore(mActivity, "" + mScore, mScore + " points", LevelManager.INSTANCE.getLevelHeyzapCode(getDateCode()), true);

        LevelScoreManager.INSTANCE.saveHighScore(mActivity, mScore);

        levelCompleteScene = new MenuScene(mCamera);
        levelCompleteScene.setPosition(0, 0);
        Sprite winBackground = new Sprite(0, 0, ResourcesManager.INSTANCE.mWinBackground, mVbom);
        levelCompleteScene.attachChild(winBackground);
        Sprite winCongratz = new Sprite(5, 45, ResourcesManager.INSTANCE.mWinCongratz, mVbom);
        levelCompleteScene.attachChild(winCongratz);
        Sprite winRabbit = new Sprite(150, 520, ResourcesManager.INSTANCE.mWinRabbit, mVbom);
        levelCompleteScene.attachChild(winRabbit);

        Text levelTotalScoreLabelText = new Text(68, 400, mResourcesManager.mWinScoreFont, "Total score: ", mVbom);
        Text levelTotalScoreText = new CenteredText(565, 400, mResourcesManager.mWinScoreFont, String.valueOf(mScore), new TextOptions(HorizontalAlign.CENTER), mVbom);
        levelCompleteScene.attachChild(levelTotalScoreLabelText);
        levelCompleteScene.attachChild(levelTotalScoreText);

        IMenuItem replayLevelMenuButton = new AnimatedButtonSpriteMenuItem(TO_RETRY, mResourcesManager.mReplayLevel, mVbom, "", mResourcesManager.mGameMenuFont);
        levelCompleteScene.addMenuItem(replayLevelMenuButton);
        levelCompleteScene.buildAnimations();
        // No background of its own, so the game scene stays visible under the menu's sprites.
        levelCompleteScene.setBackgroundEnabled(false);

        IMenuItem mainMenuButton = new AnimatedButtonSpriteMenuItem(TO_MENU, mResourcesManager.mMenuLevel, mVbom, "", mResourcesManager.mGameMenuFont);
        mainMenuButton.setScale(0.93f);
        levelCompleteScene.addMenuItem(mainMenuButton);
        levelCompleteScene.buildAnimations();
        levelCompleteScene.setBackgroundEnabled(false);
        // Positions are set after buildAnimations, which lays out the menu items, so these
        // coordinates are the ones that stay; the retry button shares the menu button's row.
        mainMenuButton.setPosition(580, 955);
        replayLevelMenuButton.setPosition(50, mainMenuButton.getY());

        levelCompleteScene.setOnMenuItemClickListener(new MenuScene.IOnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
                mResourcesManager.playSound(SoundEnum.BUTTON);
                switch (pMenuItem.getID()) {
                    case TO_MENU:

                        // Game resources are unloaded and sound settings saved before the main
                        // menu scene is created.
                        mResourcesManager.unloadGameResources();
                        SoundManager.INSTANCE.saveAudioEnabled(mActivity);
                        SoundManager.INSTANCE.saveMusicEnabled(mActivity);

                        SceneManager.getInstance().createMainMenuScene();

                        return false;

                    case TO_RETRY:
                        // The menu is torn down and levelCompleteScene cleared before restart,
                        // which also lets onBackKeyPressed toggle pause again.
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

        // Slides the high-scores sign in from the left.
        addHighScoresLabel();

        mResourcesManager.playSound(SoundEnum.STAR);

        attachSpriteExplosion(-50, 200, 0.6f);
        attachSpriteExplosion(150, 600, 0.7f);
        attachSpriteExplosion(-100, 700, 1.2f);
        attachSpriteExplosion(300, 300, 1.4f);
        attachSpriteExplosion(-130, 400, 1.5f);
        attachSpriteExplosion(260, 700, 1.5f);
        attachSpriteExplosion(-90, 160, 1.6f);
        attachSpriteExplosion(100, 400, 1.7f);
        attachSpriteExplosion(-150, 300, 1.9f);
        attachSpriteExplosion(380, 500, 1.9f);
        attachSpriteExplosion(50, 700, 1.9f);

        // Modal for updates and touches but not for drawing, so the game scene still draws behind
        // the menu while its updates and touches stop.
        setChildScene(levelCompleteScene, false, true, true);
    }

    private String getDateCode() {
        // Day number, full English month name and four-digit year in the device's default time
        // zone; levelComplete turns it into the daily leaderboard code.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    private void addHighScoresLabel() {
        // Starts left of the screen edge at x -534 and slides 700 pixels right to x 166 over 1.6
        // s; a touch-down opens the leaderboard for LevelManager.TOP_OF_A_DAY.
        Sprite winText = new Sprite(-534, 295, mResourcesManager.mWinHighScores, mVbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    HeyzapLib.showLeaderboards(mActivity, LevelManager.INSTANCE.getLevelHeyzapCode(LevelManager.TOP_OF_A_DAY));
                }
                return true;
            }
        };
        levelCompleteScene.attachChild(winText);
        levelCompleteScene.registerTouchArea(winText);

        winText.registerEntityModifier(new MoveXModifier(1.6f, winText.getX(), winText.getX() + 700, EaseBackInOut.getInstance()));
    }

    @Override
    public void onBackKeyPressed() {
        // Ignored while the result menu is shown; otherwise each press toggles between pause and
        // resume.
        if (levelCompleteScene == null) {
            if (isPaused) {
                resume();
            } else {
                pause();
            }
        }
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.SCENE_GAME_RELAX;
    }

    @Override
    public void disposeScene() {
        // Disposal here consists of unloading the shared game resources.
        ResourcesManager.INSTANCE.unloadGameResources();
    }
}
