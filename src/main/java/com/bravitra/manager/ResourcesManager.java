/*
 * Holds, on one shared instance, the texture regions, fonts, music tracks and sound effects that
 * the game's scenes draw or play, and loads and frees them in groups per screen. prepareManager
 * must run first to store the engine and activity the loaders read, and initSound must run before
 * any track is selected or any sound is played. Each graphics or font group is guarded by its
 * atlas or font-texture field: null means not loaded, repeat loads do nothing while it is set, and
 * unloads reset it so a later load rebuilds the group. Scenes read the public region and font
 * fields directly, so they depend on the matching group being loaded. Music goes through setMusic,
 * which tracks the current track in mMusic, while sound effects are gated by the engine's audio
 * options.
 */
package com.bravitra.manager;

import android.graphics.Typeface;
import android.util.Log;

import com.bravitra.action.BraviTraActivity;
import com.bravitra.manager.mode.GameMode;
import com.bravitra.scene.common.SoundEnum;
import com.bravitra.scene.common.SplashSceneEnum;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.exception.MusicReleasedException;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.AudioOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/****
 *
 * Class to maintain any game resources
 */
public class ResourcesManager {

    // ===========================================================
    // Constants
    // ===========================================================
    // DO NOT MODIFY TEXTURE_ATLASES

    // Common constants:
    private static final int MENU_NOTIFICATIONS_WIDTH = 2048;
    /**
     * Popup atlas is 2048 pixels wide by 1024 high; every image loadCommonGraphics registers must
     * fit after packing, or the build throws and the failure is only logged.
     */
    private static final int MENU_NOTIFICATIONS_HEIGHT = 1024;
    // Splash atlas
    private static final int SPLASH_ATLAS_WIDTH = 800;
    /**
     * Splash atlas is 800 by 1440 pixels; loadSplashResources places one image at its top-left
     * corner, so that image must fit within these bounds.
     */
    private static final int SPLASH_ATLAS_HEIGHT = 1440;

    // Main Menu constants
    private static final int MENU_ATLAS_WIDTH = 2048;
    /**
     * Main menu atlas is 2048 pixels square and is filled only by loadMenuGraphics.
     */
    private static final int MENU_ATLAS_HEIGHT = 2048;

    // Game constants:
    private static final int GAME_ATLAS_WIDTH = 2048;
    /**
     * All four game atlases in loadGameGraphics share this size, so each holds at most 2048 times
     * 2048, or 4,194,304, pixels of packed images.
     */
    private static final int GAME_ATLAS_HEIGHT = 2048;

    // Level List Constants:
    private static final int LEVEL_LIST_WIDTH = 2048;
    /**
     * Level list atlas size, used only by loadLevelListGraphics.
     */
    private static final int LEVEL_LIST_HEIGHT = 2048;

    // ===========================================================
    // Fields
    // ===========================================================

    // Shared manager instance
    public static final ResourcesManager INSTANCE = new ResourcesManager();

    // Music and sounds
    public Music mMusic;
    /**
     * These two looping tracks are created by initSound. mMusic points at one of them once
     * setMenuMusic or setGameMusic has run, and stays null before that.
     */
    public Music mGameMusic;
    public Music mMenuMusic;
    /**
     * Sound effects created by initSound, which playSound picks by SoundEnum case. If a file fails
     * earlier in initSound's sound block, this field and the fields after it stay null.
     */
    public Sound mSoundButton;
    public Sound mSoundLaser;
    public Sound mSoundIceCustle;
    public Sound mSoundTime;
    public Sound mSoundStar;
    public Sound mSoundShieldTurn;
    public Sound mSoundSplash;
    public Sound mSoundBomb;
    public Sound mSoundDefeat;
    public Sound mSoundAchievement;
    public Sound mSoundIceExpl;
    public Sound mSoundVictory;

    // Texture Atlas

    public TextureRegion mMenuPopupBackground;
    /**
     * These popup regions live in mNotificationTextureAtlas and refer to a loaded texture only
     * between loadCommonGraphics and unloadCommonGraphics.
     */
    public TiledTextureRegion mMenuPopupExit;
    public TextureRegion mMenuPopupRabbitHappy;
    public TextureRegion mMenuPopupRabbitSad;
    public TiledTextureRegion mMenuButton;

    /**
     * Font textures and fonts are created in pairs by loadGameFonts, and each font draws its
     * glyphs into the 256 by 256 texture paired with it.
     */
    public BitmapTextureAtlas mScoreFontTexture;
    public StrokeFont mDynamicScoreFont;
    public BitmapTextureAtlas mFontTexture;
    public Font mGameMenuFont;
    public BitmapTextureAtlas mWinFontTexture;
    public Font mWinScoreFont;
    public BitmapTextureAtlas mWinScoreTimeFontTexture;
    public Font mWinTimeScoreFont;
    /**
     * Null means the popup atlas is not loaded. loadCommonGraphics builds it only when null, and
     * unloadCommonGraphics resets it.
     */
    private BuildableBitmapTextureAtlas mNotificationTextureAtlas;

    // Main menu graphics
    private BuildableBitmapTextureAtlas mMainMenuTextureAtlas;
    /**
     * Regions from mMainMenuTextureAtlas, assigned by loadMenuGraphics.
     */
    public TextureRegion mMenuBackground;
    // small menu icons and other
    public TextureRegion mMenuBackgroundUnderlay;
    public TextureRegion mMenuBackgroundBottom;
    public TiledTextureRegion mMenuButtonAchievements;
    /**
     * loadGameGraphics also reassigns mMenuButtonMusic and mMenuButtonSound to copies in game
     * atlas One, so they refer to whichever of the two atlases was built by the loader that ran
     * last.
     */
    public TiledTextureRegion mMenuButtonMusic;
    public TiledTextureRegion mMenuButtonRate;
    public TiledTextureRegion mMenuButtonSound;
    public TextureRegion mMenuDarkAlpha;
    public TextureRegion mMenuFruitShadow1;
    public TextureRegion mMenuFruitShadow2;
    public TextureRegion mMenuFruitShadow3;

    /**
     * loadGameResources loads this main menu font pair too, so it is also present during a game.
     */
    public Font mMainMenuFont;
    public BitmapTextureAtlas mMainMenuFontTexture;

    /**
     * Level list font pair. unloadLevelListFonts nulls only the texture, and the texture is the
     * field that loadLevelListFonts tests.
     */
    public BitmapTextureAtlas mLevelMenuFontTexture;
    public Font mLevelMenuFont;

    // game resources
    private BuildableBitmapTextureAtlas mBitmapTextureAtlasOne;
    /**
     * The four game atlases are handled as one unit. loadGameGraphics recreates all four if any is
     * null, and unloadGameGraphics frees and nulls each one.
     */
    private BuildableBitmapTextureAtlas mBitmapTextureAtlasTwo;
    private BuildableBitmapTextureAtlas mBitmapTextureAtlasAnimationOne;
    private BuildableBitmapTextureAtlas mBitmapTextureAtlasAnimationTwo;

    //common game resources
    public TextureRegion mSave;
    /**
     * loadGameGraphics fills the game, win and pause regions below across its four atlases. The
     * fruit-named fields hold different images depending on the GameMode passed in.
     */
    public TextureRegion mClear;
    public TextureRegion mGameDarkAlpha;
    public TextureRegion mHeader;
    public TiledTextureRegion mHeaderMenu;
    public TextureRegion mHeaderProgress;
    public TextureRegion mHeaderProgressMaker;
    /**
     * getCellByType returns these cell regions: types 0, 1 and 2 map to mCell_0 through mCell_2,
     * and type 3 maps to mCell_no.
     */
    public TextureRegion mCell_0;
    public TextureRegion mCell_1;
    public TextureRegion mCell_2;
    public TextureRegion mCell_no;
    public TiledTextureRegion mCell_1_animation;
    public TiledTextureRegion mCell_2_animation;
    public TextureRegion mBackground;
    public TextureRegion mTomato;
    public TextureRegion mCoco;
    public TextureRegion mOrange;
    public TextureRegion mApple;
    public TextureRegion mPlum;
    public TextureRegion mFrozenTomato;
    public TextureRegion mFrozenCoco;
    public TextureRegion mFrozenOrange;
    public TextureRegion mFrozenApple;
    public TextureRegion mFrozenPlum;
    public TextureRegion mBombParticle;
    public TiledTextureRegion mBomb;
    public TiledTextureRegion mBombExpl;
    public TiledTextureRegion mIceCustle;
    public TiledTextureRegion mIceCustleExpl;
    public TiledTextureRegion mIce;
    public TiledTextureRegion mLine;
    public TiledTextureRegion mLineExplHoz;
    public TiledTextureRegion mLineExplVert;
    public TiledTextureRegion mTime;
    public TiledTextureRegion mEmptyBorders;
    public TextureRegion mTimeOverBg;
    public TiledTextureRegion mTimeOverRetry;
    public TiledTextureRegion mTimeOverMenu;
    public TiledTextureRegion mTimeOverNewLevel;
    public TextureRegion mSadRabbit;
    public TextureRegion mCellFrozen;
    public TextureRegion mCellMoveMe;
    public TiledTextureRegion mFrozenToggle;
    /**
     * loadSplashResources sets the splash region and its plain, non-buildable atlas, and
     * unloadSplashScreen clears them.
     */
    public ITextureRegion mSplash;
    private BitmapTextureAtlas mSplashTextureAtlas;
    public TextureRegion mPauseBackground;

    // Win common resources
    public TextureRegion mWinBackground;
    public TextureRegion mWinHeaderLabel;
    public TextureRegion mWinRabbit;
    public TextureRegion mWinCongratz;
    public TextureRegion mWinStar1;
    public TextureRegion mWinStar1Gray;
    public TextureRegion mWinStar2;
    public TextureRegion mWinStar2Gray;
    public TextureRegion mWinStar3;
    public TextureRegion mWinStar3Gray;
    public TextureRegion mWinHighScores;
    public TiledTextureRegion mWinStarExpl;
    public TiledTextureRegion mNextLevel;
    public TiledTextureRegion mPlayLevel;
    public TiledTextureRegion mReplayLevel;
    public TiledTextureRegion mMenuLevel;

    /**
     * Level list atlas and its regions; a null atlas means the list screen's graphics are not
     * loaded.
     */
    private BuildableBitmapTextureAtlas mLevelListTextureAtlas;
    public TextureRegion mListBackground;
    public TiledTextureRegion mListBackBtn;
    public TextureRegion mListFooter;
    public TextureRegion mListHeader;
    public TiledTextureRegion mListLevel;
    public TextureRegion mListStar;
    public TextureRegion mListWorld1;
    public TextureRegion mListWorld1Locked;
    public TextureRegion mListWorld2;
    public TextureRegion mListWorld2Locked;
    public TextureRegion mListWorld3;
    public TextureRegion mListWorld3Locked;
    public TextureRegion mListWorld4;
    public TextureRegion mListWorld5;
    public TextureRegion mListWorldComingSoon;
    public TextureRegion mListWorldFromCD;

    // game local variables
    public Engine engine;
    /**
     * prepareManager hands in the engine, activity, camera and vertex buffer manager. They stay
     * null until it runs, and the loaders dereference activity or engine.
     */
    public BraviTraActivity activity;
    public Camera camera;
    public VertexBufferObjectManager vbom;


    // ===========================================================
    // Methods Helpers
    // ===========================================================


    public synchronized void loadAllMenusResources() {
        // Loads the main menu and level list groups together. loadMenuResources has already
        // selected the menu track, so setMenuMusic runs again here, finds mMusic equal to the menu
        // track and takes the else branch of setMusic.
        loadMenuResources();
        loadLevelListResources();
        setMenuMusic();
    }

    /**
     * Frees the same groups that loadAllMenusResources loads and leaves mMusic as it is.
     */
    public synchronized void unloadAllMenusResources() {
        unloadMenuResources();
        unloadLevelListResources();
    }

    /**
     * Order is fonts, menu atlas, popup atlas, then music. Each loader skips itself when its field
     * shows it is already loaded, so calling this again only re-runs the music selection.
     */
    public synchronized void loadMenuResources() {
        loadMainMenuFonts();
        loadMenuGraphics();
        loadCommonGraphics();
        setMenuMusic();
    }

    /**
     * Also frees the popup atlas, which loadGameResources loads as well; a following game scene
     * gets it back through loadCommonGraphics inside loadGameResources.
     */
    public synchronized void unloadMenuResources() {
        unloadMainMenuFonts();
        unloadMenuGraphics();
        unloadCommonGraphics();
    }

    /**
     * Loads only the game fonts; no atlas or music is touched.
     */
    public synchronized void loadLevelSelectorResources() {
        loadGameFonts();
    }

    /**
     * Graphics come before fonts. Each half guards itself, so a second call does nothing while
     * both are loaded.
     */
    public synchronized void loadLevelListResources() {
        loadLevelListGraphics();
        loadLevelListFonts();
    }

    /**
     * Frees the level list atlas and font texture. The region fields are not cleared, so they
     * still refer to the freed atlas until the next load reassigns them.
     */
    public synchronized void unloadLevelListResources() {
        unloadLevelListGraphics();
        unloadLevelListFonts();
    }

    /**
     * Creates the level list atlas, registers every image under levels, packs them and uploads the
     * result. The regions returned by createFromAsset get their place in the atlas only when build
     * packs the sources.
     */
    private synchronized void loadLevelListGraphics() {
        if (mLevelListTextureAtlas == null) {
            mLevelListTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), LEVEL_LIST_WIDTH, LEVEL_LIST_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mListBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas,
                    activity.getAssets(), "levels/back.png");

            // 1 column by 2 rows splits the image into two frames stacked vertically, each half
            // the image height.
            mListBackBtn = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/back_btn.png", 1, 2);
            mListFooter = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/footer.png");
            mListHeader = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/header.png");
            // 1 column by 5 rows gives five frames, indices 0 to 4 from top to bottom.
            mListLevel = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/level.png", 1, 5);
            mListStar = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/star.png");
            mListWorld1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/world1.png");
            mListWorld1Locked = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/world1L.png");
            mListWorld2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/world2.png");
            mListWorld2Locked = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/world2L.png");
            mListWorld3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/world3.png");
            mListWorld3Locked = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/world3L.png");
            mListWorld4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/world4.png");
            mListWorld5 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/world5.png");

            mListWorldComingSoon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/world_coming_soon.png");
            // This JPEG is the only non-PNG image in this atlas, and the same builder packs it.
            mListWorldFromCD = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelListTextureAtlas, activity.getAssets(),
                    "levels/worldFromCD.jpg");


            // The Black Pawn builder packs all registered images, and the third argument, 1, adds
            // one pixel of padding around each image. If packing fails, the exception is only
            // logged and mLevelListTextureAtlas stays non-null, so later calls treat the group as
            // loaded and do not retry.
            try {
                this.mLevelListTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource,
                        BitmapTextureAtlas>(0, 0, 1));
                // load comes after build, so the texture sent to the texture manager already holds
                // the packed images.
                this.mLevelListTextureAtlas.load();
            } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
                Log.e("Can't build a BuildableBitmapTextureAtlas", e.getMessage());
            }

        }
    }

    private synchronized void unloadLevelListGraphics() {
        // The null check makes repeat unloads do nothing, and nulling the field lets
        // loadLevelListGraphics rebuild the atlas next time.
        if (this.mLevelListTextureAtlas != null) {
            this.mLevelListTextureAtlas.unload();
            this.mLevelListTextureAtlas = null;
        }
    }

    private synchronized void loadLevelListFonts() {
        if (mLevelMenuFontTexture == null) {
            // The StrokeFont arguments are a bold default typeface at size 65, antialiasing on, a
            // white fill and a black stroke of width 3, with glyphs stored in a 256 by 256
            // texture.
            mLevelMenuFontTexture = new BitmapTextureAtlas(engine.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mLevelMenuFont = new StrokeFont(engine.getFontManager(), mLevelMenuFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
                    65, true, Color.WHITE, 3, Color.BLACK);
            engine.getTextureManager().loadTexture(mLevelMenuFontTexture);
            engine.getFontManager().loadFont(mLevelMenuFont);
        }
    }


    private synchronized void unloadLevelListFonts() {
        if (mLevelMenuFontTexture != null) {
            // Unloads the texture, then the font, then nulls the texture, which is the field
            // loadLevelListFonts tests, so the next load creates both again.
            mLevelMenuFontTexture.unload();
            mLevelMenuFont.unload();
            mLevelMenuFontTexture = null;
        }
    }

    /**
     * Same as loading with GameMode.NORMAL, which reaches the final else branch of
     * loadGameGraphics.
     */
    public synchronized void loadGameResources() {
        loadGameResources(GameMode.NORMAL);
    }

    /**
     * Loads the game atlases for the given mode, then the game fonts, main menu fonts and popup
     * atlas, then switches to the game track. loadGameGraphics skips its work while all four
     * atlases exist, so a second call with another mode keeps the first mode's images until
     * unloadGameGraphics runs.
     */
    public synchronized void loadGameResources(GameMode mode) {
        loadGameGraphics(mode);
        loadGameFonts();
        loadMainMenuFonts();
        loadCommonGraphics();
        setGameMusic();
    }

    /**
     * Frees the four groups that loadGameResources loads and leaves the current track playing.
     */
    public synchronized void unloadGameResources() {
        unloadGameGraphics();
        unloadGameFonts();
        unloadMainMenuFonts();
        unloadCommonGraphics();
    }

    /**
     * NOTE: means game graphics that use in pause and win popups
     */
    private synchronized void loadCommonGraphics() {
        // Both the menu and the game load paths call this, and the null check stops the second
        // caller from building another popup atlas while one is loaded.
        if (mNotificationTextureAtlas == null) {
            this.mNotificationTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), MENU_NOTIFICATIONS_WIDTH,
                    MENU_NOTIFICATIONS_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            this.mMenuPopupBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mNotificationTextureAtlas,
                    activity.getAssets(), "notifications/small_menu.png");
            this.mMenuPopupExit = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mNotificationTextureAtlas,
                    activity.getAssets(), "notifications/exit_btn.png", 1, 2);
            // rabbit_win.png and rabbit_sad.png are packed here and also into the game atlases, so
            // each atlas has its own copy.
            this.mMenuPopupRabbitHappy = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mNotificationTextureAtlas,
                    activity.getAssets(), "game/rabbit_win.png");
            this.mMenuPopupRabbitSad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mNotificationTextureAtlas,
                    activity.getAssets(), "game/rabbit_sad.png");
            // Generic button with two frames, 1 column by 2 rows, shared by the popups.
            this.mMenuButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mNotificationTextureAtlas,
                    activity.getAssets(), "mainmenu/button.png", 1, 2);


            // Builder values 0, 0, 0 pack the images with no spacing or padding. A failure is only
            // logged and the field stays set, so there is no retry until unloadCommonGraphics
            // clears it.
            try {
                this.mNotificationTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0,
                        0, 0));
                this.mNotificationTextureAtlas.load();
            } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
                Log.e("Can't build a BuildableBitmapTextureAtlas", e.getMessage());
            }
        }
    }

    /**
     * Public so scenes can free the popup atlas directly; when nothing is loaded, the null check
     * makes the call do nothing.
     */
    public synchronized void unloadCommonGraphics() {
        if (this.mNotificationTextureAtlas != null) {
            this.mNotificationTextureAtlas.unload();
            this.mNotificationTextureAtlas = null;
        }
    }

    private synchronized void loadMenuGraphics() {
        if (this.mMainMenuTextureAtlas == null) {
            this.mMainMenuTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), MENU_ATLAS_WIDTH, MENU_ATLAS_HEIGHT,
                    TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            this.mMenuBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/main_menu_bg.png");
            this.mMenuDarkAlpha = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/dark_alpha.png");
            this.mMenuBackgroundUnderlay = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/main_menu_bg_underlay.png");
            this.mMenuBackgroundBottom = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/main_menu_bg_bot.png");
            // Each small menu button is a 1 by 2 tile sheet, with two frames stacked vertically.
            this.mMenuButtonRate = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/small_buttom_rate.png", 1, 2);
            this.mMenuButtonAchievements = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMainMenuTextureAtlas,
                    activity.getAssets(), "mainmenu/small_buttom_achievement.png", 1, 2);
            this.mMenuButtonMusic = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/small_buttom_music.png", 1, 2);
            this.mMenuButtonSound = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/small_buttom_sound.png", 1, 2);

            this.mMenuFruitShadow1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/gold1.png");
            this.mMenuFruitShadow2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/gold2.png");
            this.mMenuFruitShadow3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTextureAtlas, activity.getAssets(),
                    "mainmenu/gold3.png");
            try {
                // Builder values 1, 1, 1 leave one pixel of spacing at the atlas border and
                // between images, plus one pixel of padding around each image. A failure is only
                // logged and leaves the field set.
                this.mMainMenuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
                this.mMainMenuTextureAtlas.load();
            } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
                Log.e("Can't build a BuildableBitmapTextureAtlas", e.getMessage());
            }
        }
    }

    /**
     * Repeat calls do nothing once the field is null. The music and sound button fields may point
     * into game atlas One instead, and this call does not free that atlas.
     */
    public synchronized void unloadMenuGraphics() {
        if (this.mMainMenuTextureAtlas != null) {
            this.mMainMenuTextureAtlas.unload();
            this.mMainMenuTextureAtlas = null;
        }
    }

    /**
     * Builds the in-game atlases and picks item and background images by mode. If any of the four
     * atlas fields is null, all four are created again and every region field below is reassigned.
     */
    private synchronized void loadGameGraphics(GameMode mode) {

        if (this.mBitmapTextureAtlasOne == null || this.mBitmapTextureAtlasAnimationTwo == null || this.mBitmapTextureAtlasAnimationOne == null
                || this.mBitmapTextureAtlasTwo == null) {

            // All four atlases use the same 2048 size and bilinear filtering with premultiplied
            // alpha.
            this.mBitmapTextureAtlasOne = new BuildableBitmapTextureAtlas(activity.getTextureManager(), GAME_ATLAS_WIDTH, GAME_ATLAS_HEIGHT,
                    TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            this.mBitmapTextureAtlasTwo = new BuildableBitmapTextureAtlas(activity.getTextureManager(), GAME_ATLAS_WIDTH, GAME_ATLAS_HEIGHT,
                    TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            this.mBitmapTextureAtlasAnimationOne = new BuildableBitmapTextureAtlas(activity.getTextureManager(), GAME_ATLAS_WIDTH,
                    GAME_ATLAS_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            this.mBitmapTextureAtlasAnimationTwo = new BuildableBitmapTextureAtlas(activity.getTextureManager(), GAME_ATLAS_WIDTH,
                    GAME_ATLAS_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

            // Atlas Two takes the cells, items, background, stars, win rabbit and pause backdrop;
            // atlas One takes the header, borders, time-over screen, win labels and buttons; the
            // two animation atlases take the sprite sheets.
            this.mGameDarkAlpha = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/dark_alpha.png");
            this.mCell_no = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(), "game/cell_no.png");

            this.mHeader = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(), "game/header.png");
            this.mHeaderMenu = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/header_menu.png", 1, 2);
            this.mHeaderProgress = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/header_progress.png");
            this.mHeaderProgressMaker = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/header_progress_maker.png");

            this.mCell_0 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(), "game/cell_0.png");
            this.mCell_1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(), "game/cell_1.png");
            this.mCell_2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(), "game/cell_2.png");
            // 5 columns by 3 rows gives 15 animation frames, indexed 0 to 14 left to right and
            // then top to bottom.
            this.mCell_1_animation = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/cell_1_anim.png", 5, 3);
            this.mCell_2_animation = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/cell_2_anim.png", 5, 3);

            // NEWYEAR loads the newyear set with a fixed background. JEWELS and every other mode
            // pick one of two backgrounds at random. Every mode fills the same fruit-named fields,
            // so scene code reads mTomato and the rest without checking the mode.
            if (mode == GameMode.NEWYEAR) {
                this.mBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/background.jpg");

                this.mTomato = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/candy.png");
                this.mCoco = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/hat.png");
                this.mOrange = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/snow.png");
                this.mApple = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/star.png");
                this.mPlum = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/toy.png");

                this.mFrozenTomato = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/candy_f.png");
                this.mFrozenCoco = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/hat_f.png");
                this.mFrozenOrange = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/snow_f.png");
                this.mFrozenApple = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/star_f.png");
                this.mFrozenPlum = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/newyear/toy_f.png");
            } else if (mode == GameMode.JEWELS) {
                // Math.random returns a value in [0, 1). Values above 0.5 pick background1, and
                // the rest, including exactly 0.5, pick background2, so each has about even odds.
                if (Math.random() > 0.5) {
                    this.mBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                            "game/background1.jpg");
                } else {
                    this.mBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                            "game/background2.jpg");
                }

                // The jewel set fills the same five item fields and their five frozen variants, as
                // the other two branches do.
                this.mTomato = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/jewel.png");
                this.mCoco = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/jewel_blue.png");
                this.mOrange = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/pearl.png");
                this.mApple = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/pendant.png");
                this.mPlum = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/ring.png");

                this.mFrozenTomato = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/jewel_f.png");
                this.mFrozenCoco = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/jewel_blue_f.png");
                this.mFrozenOrange = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/pearl_f.png");
                this.mFrozenApple = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/pendant_f.png");
                this.mFrozenPlum = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/jewels/ring_f.png");
            } else {
                if (Math.random() > 0.5) {
                    this.mBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                            "game/background1.jpg");
                } else {
                    this.mBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                            "game/background2.jpg");
                }

                this.mTomato = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/tomato.png");
                this.mCoco = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/coco.png");
                this.mOrange = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/orange.png");
                this.mApple = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/apple.png");
                this.mPlum = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(), "game/plum.png");

                this.mFrozenTomato = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/tomato_f.png");
                this.mFrozenCoco = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/coco_f.png");
                this.mFrozenOrange = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/orange_f.png");
                this.mFrozenApple = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/apple_f.png");
                this.mFrozenPlum = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                        "game/plum_f.png");
            }

            // 5 by 7 sheets hold 35 frames each. Bomb, ice castle, line, horizontal line explosion
            // and time go into animation atlas One; bomb explosion, ice castle explosion, vertical
            // line explosion and ice go into animation atlas Two.
            this.mBomb = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasAnimationOne, activity.getAssets(),
                    "animation/bomb.png", 5, 7);
            this.mBombExpl = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasAnimationTwo, activity.getAssets(),
                    "animation/bomb_exp.png", 5, 3);
            this.mIceCustle = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasAnimationOne, activity.getAssets(),
                    "animation/ice_custle.png", 5, 7);
            // 3 by 3 gives 9 frames.
            this.mIceCustleExpl = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasAnimationTwo,
                    activity.getAssets(), "animation/ice_custle_expl.png", 3, 3);
            this.mLine = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasAnimationOne, activity.getAssets(),
                    "animation/line.png", 5, 7);
            // 1 column by 10 rows stacks ten frames vertically, while the vertical explosion below
            // uses 10 columns by 1 row and lays its ten frames side by side.
            this.mLineExplHoz = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasAnimationOne, activity.getAssets(),
                    "animation/line_exp_hor.png", 1, 10);
            this.mLineExplVert = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasAnimationTwo, activity.getAssets(),
                    "animation/line_exp_vert.png", 10, 1);
            this.mTime = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasAnimationOne, activity.getAssets(),
                    "animation/time.png", 5, 7);
            this.mIce = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasAnimationTwo, activity.getAssets(),
                    "animation/ice.png", 5, 3);

            // 7 columns by 4 rows gives 28 border tiles, indexed 0 to 27.
            this.mEmptyBorders = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/empty_borders.png", 7, 4);
            this.mTimeOverBg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/time_over_bg.png");
            this.mSadRabbit = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/rabbit_sad.png");
            // 2 columns by 1 row gives two frames side by side.
            this.mFrozenToggle = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/frozen_toggle.png", 2, 1);
            this.mCellFrozen = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/cell_frozen.png");
            this.mSave = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(), "game/save.png");
            this.mClear = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(), "game/clear.png");

            this.mWinBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/win_bg.png");
            this.mWinHeaderLabel = BitmapTextureAtlasTextureRegionFactory
                    .createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(), "game/level_compl.png");
            // mWinRabbit uses the same file as mMenuPopupRabbitHappy but lives in atlas Two, so
            // its texture depends on the game atlases rather than the popup atlas.
            this.mWinRabbit = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/rabbit_win.png");
            this.mWinCongratz = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/congratz.png");
            this.mPauseBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/pause_bg.png");

            this.mNextLevel = BitmapTextureAtlasTextureRegionFactory
                    .createTiledFromAsset(mBitmapTextureAtlasOne, activity.getAssets(), "game/next.png", 1, 2);
            this.mReplayLevel = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "game/replay.png", 1, 2);
            this.mPlayLevel = BitmapTextureAtlasTextureRegionFactory
                    .createTiledFromAsset(mBitmapTextureAtlasOne, activity.getAssets(), "game/play.png", 1, 2);
            this.mMenuLevel = BitmapTextureAtlasTextureRegionFactory
                    .createTiledFromAsset(mBitmapTextureAtlasOne, activity.getAssets(), "game/menu.png", 1, 2);

            this.mWinStar1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/star1.png");
            this.mWinStar2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/star2.png");
            this.mWinStar3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/star3.png");
            this.mWinStar1Gray = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/star1_g.png");
            this.mWinStar2Gray = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/star2_g.png");
            this.mWinStar3Gray = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/star3_g.png");
            this.mWinHighScores = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/highscores.png");
            this.mWinStarExpl = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasTwo, activity.getAssets(),
                    "game/star_expl.png", 3, 3);
            // These lines replace the regions loadMenuGraphics set with copies in atlas One, so
            // whichever loader ran last decides which atlas these two fields refer to.
            mMenuButtonMusic = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "mainmenu/small_buttom_music.png", 1, 2);
            mMenuButtonSound = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasOne, activity.getAssets(),
                    "mainmenu/small_buttom_sound.png", 1, 2);

            // All four atlases are built and loaded in one try block, in the order One, Two,
            // AnimationOne, AnimationTwo. If packing one throws, the ones after it are neither
            // built nor loaded, yet all four fields are set, so later calls skip this method.
            // Builder values 0, 0, 2 add two pixels of padding around each image.
            try {
                this.mBitmapTextureAtlasOne.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 2));
                this.mBitmapTextureAtlasOne.load();
                this.mBitmapTextureAtlasTwo.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 2));
                this.mBitmapTextureAtlasTwo.load();
                this.mBitmapTextureAtlasAnimationOne
                        .build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 2));
                this.mBitmapTextureAtlasAnimationOne.load();
                this.mBitmapTextureAtlasAnimationTwo
                        .build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 2));
                this.mBitmapTextureAtlasAnimationTwo.load();
            } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
                Log.e("Can't build a BuildableBitmapTextureAtlas", e.getMessage());
            }
        }
    }

    /**
     * Each atlas is checked and freed on its own, so a partly built set is also cleared. Nulling
     * them makes the next loadGameGraphics call rebuild all four.
     */
    public synchronized void unloadGameGraphics() {

        if (this.mBitmapTextureAtlasOne != null) {
            this.mBitmapTextureAtlasOne.unload();
            this.mBitmapTextureAtlasOne = null;
        }

        if (this.mBitmapTextureAtlasTwo != null) {
            this.mBitmapTextureAtlasTwo.unload();
            this.mBitmapTextureAtlasTwo = null;
        }

        if (this.mBitmapTextureAtlasAnimationOne != null) {
            this.mBitmapTextureAtlasAnimationOne.unload();
            this.mBitmapTextureAtlasAnimationOne = null;
        }

        if (this.mBitmapTextureAtlasAnimationTwo != null) {
            this.mBitmapTextureAtlasAnimationTwo.unload();
            this.mBitmapTextureAtlasAnimationTwo = null;
        }
    }

    /**
     * Maps a cell type to its region: 0, 1 and 2 to the three plain cells, 3 to mCell_no, and any
     * other value, such as -1 or 7, to mCell_0. It only reads fields, so it returns null before
     * loadGameGraphics has run.
     */
    public TextureRegion getCellByType(int type) {
        TextureRegion result;

        switch (type) {
            case 0:
                result = this.mCell_0;
                break;
            case 1:
                result = this.mCell_1;
                break;
            case 2:
                result = this.mCell_2;
                break;
            case 3:
                result = this.mCell_no;
                break;
            default:
                result = this.mCell_0;
                break;
        }

        return result;
    }

    /**
     * Main menu font: sans-serif bold at size 55, white fill, black stroke of width 2, with glyphs
     * in a 256 by 256 texture.
     */
    private synchronized void loadMainMenuFonts() {
        if (mMainMenuFontTexture == null) {
            mMainMenuFontTexture = new BitmapTextureAtlas(engine.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            mMainMenuFont = new StrokeFont(engine.getFontManager(), mMainMenuFontTexture, Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD),
                    55, true, Color.WHITE, 2, Color.BLACK);
            engine.getTextureManager().loadTexture(mMainMenuFontTexture);
            engine.getFontManager().loadFont(mMainMenuFont);
        }
    }

    /**
     * Both the texture and the font are nulled. Since loadMainMenuFonts tests the texture field,
     * the next load rebuilds the whole pair.
     */
    private synchronized void unloadMainMenuFonts() {
        if (mMainMenuFontTexture != null) {
            mMainMenuFontTexture.unload();
            mMainMenuFontTexture = null;
            mMainMenuFont.unload();
            mMainMenuFont = null;
        }
    }

    private synchronized void loadGameFonts() {
        // If any tested field is null, all four font pairs are recreated. unloadGameFonts nulls
        // the tested texture fields, so the guard fires after an unload.
        if (mFontTexture == null || mGameMenuFont == null || mDynamicScoreFont == null || mWinFontTexture == null
                || mWinScoreTimeFontTexture == null) {
            mFontTexture = new BitmapTextureAtlas(engine.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            // A plain Font with no stroke: bold at size 28, in black.
            mGameMenuFont = new Font(engine.getFontManager(), mFontTexture, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 28, true,
                    Color.BLACK);

            mScoreFontTexture = new BitmapTextureAtlas(engine.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            // Score font at size 45 with a yellow fill and a white stroke of width 1.
            mDynamicScoreFont = new StrokeFont(engine.getFontManager(), mScoreFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
                    45, true, Color.YELLOW, 1, Color.WHITE);

            mWinFontTexture = new BitmapTextureAtlas(engine.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            // Color takes red, green and blue as floats from 0 to 1, each a byte value divided by
            // 255. Here 0.38039216 is 97/255 and 0.2 is 51/255, so the fill is RGB 255, 97, 51, at
            // size 70 with a white stroke of width 3.
            mWinScoreFont = new StrokeFont(engine.getFontManager(), mWinFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 70,
                    true, new Color(1, 0.38039216f, 0.2f), 3, Color.WHITE);

            mWinScoreTimeFontTexture = new BitmapTextureAtlas(engine.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            // 0.22352941 is 57/255 and 0.6901961 is 176/255, giving a fill of RGB 57, 57, 176 at
            // size 50 with a white stroke of width 3.
            mWinTimeScoreFont = new StrokeFont(engine.getFontManager(), mWinScoreTimeFontTexture, Typeface.create(Typeface.DEFAULT,
                    Typeface.BOLD), 50, true,
                    new Color(0.22352941f, 0.22352941f, 0.6901961f), 3, Color.WHITE);

            // The four textures are registered first, and then one loadFonts call registers all
            // four fonts.
            engine.getTextureManager().loadTexture(mFontTexture);
            engine.getTextureManager().loadTexture(mScoreFontTexture);
            engine.getTextureManager().loadTexture(mWinFontTexture);
            engine.getTextureManager().loadTexture(mWinScoreTimeFontTexture);

            engine.getFontManager().loadFonts(mGameMenuFont, mDynamicScoreFont, mWinScoreFont, mWinTimeScoreFont);
        }
    }

    private synchronized void unloadGameFonts() {
        // Only mFontTexture is tested, because loadGameFonts creates all four pairs together.
        // Fonts are unloaded before their textures, and the four texture fields are nulled so that
        // loadGameFonts' guard rebuilds them.
        if (mFontTexture != null) {
            mGameMenuFont.unload();
            mDynamicScoreFont.unload();
            mWinScoreFont.unload();
            mWinTimeScoreFont.unload();
            mFontTexture.unload();
            mScoreFontTexture.unload();
            mWinFontTexture.unload();
            mWinScoreTimeFontTexture.unload();
            mWinScoreTimeFontTexture = null;
            mWinFontTexture = null;
            mScoreFontTexture = null;
            mFontTexture = null;
        }
    }

    /**
     * Loads one splash image into the top-left corner of an 800 by 1440 atlas: frog.jpg for
     * PREGAME and splash.jpg for any other type. The load is skipped only when both game atlas One
     * and a splash region already exist; otherwise a new atlas replaces mSplashTextureAtlas.
     */
    public synchronized void loadSplashResources(SplashSceneEnum type) {
        if (mBitmapTextureAtlasOne == null || mSplash == null) {
            mSplashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), SPLASH_ATLAS_WIDTH, SPLASH_ATLAS_HEIGHT,
                    TextureOptions.BILINEAR);
            if (type == SplashSceneEnum.PREGAME) {
                mSplash = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSplashTextureAtlas, activity, "splash/frog.jpg", 0, 0);
            } else {
                mSplash = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSplashTextureAtlas, activity, "splash/splash.jpg", 0, 0);
            }
            mSplashTextureAtlas.load();
        }
    }

    /**
     * free some resources
     */
    public synchronized void unloadSplashScreen() {
        // Requires mSplashTextureAtlas to have been set by loadSplashResources, since it is
        // dereferenced without a null check. Clearing mSplash makes the next loadSplashResources
        // call build a new atlas.
        mSplashTextureAtlas.unload();
        mSplashTextureAtlas = null;
        mSplash = null;
    }

    /**
     * Creates both tracks and every sound effect, and must run after prepareManager and before
     * setMenuMusic, setGameMusic or playSound. The two try blocks are independent, so a failed
     * track does not stop the sounds from loading, but in each block the first failing file leaves
     * every later field in that block null.
     */
    public synchronized void initSound() {
        try {
            mGameMusic = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "audio/gp_sketch.ogg");
            // Both tracks loop, so the current track repeats until it is paused or replaced.
            mGameMusic.setLooping(true);
            mMenuMusic = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "audio/menu_tinker.ogg");
            mMenuMusic.setLooping(true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sound loading
        try {
            // Sounds use the activity's sound manager and application context, while the music
            // above uses the engine's music manager. An IOException logs its message and skips the
            // remaining sound files.
            mSoundButton = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "audio/button.ogg");
            mSoundBomb = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "audio/bomb.ogg");
            mSoundAchievement = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(),
                    "audio/achievement.ogg");
            mSoundIceCustle = SoundFactory
                    .createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "audio/ice_custle.ogg");
            mSoundDefeat = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "audio/defeat.ogg");
            mSoundLaser = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "audio/laser.ogg");
            mSoundShieldTurn = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(),
                    "audio/shield_turn.ogg");
            mSoundSplash = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(),
                    "audio/splash.ogg");
            mSoundStar = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "audio/star.ogg");
            mSoundIceExpl = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(),
                    "audio/ice_explode.ogg");
            mSoundTime = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(), "audio/time.ogg");
            mSoundVictory = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity.getApplicationContext(),
                    "audio/victory.ogg");
        } catch (IOException e) {
            Log.e("SOUND ERROR", e.getMessage());
        }
    }

    /**
     * Selects the menu track through setMusic; initSound must have run so the track exists.
     */
    public void setMenuMusic() {
        setMusic(mMenuMusic);
    }

    public void setGameMusic() {
        setMusic(mGameMusic);
    }

    /**
     * Makes mNewMusic the current track. If a different track is playing, that one is paused and
     * the new one starts from position 0 without checking the music setting. Otherwise the new
     * track is stored and started only when SoundManager reports music enabled; for example,
     * calling setGameMusic while the game track plays takes this branch and calls play on it
     * again.
     */
    private void setMusic(Music mNewMusic) {
        if (mMusic != null && mMusic != mNewMusic && mMusic.isPlaying()) {
            mMusic.pause();
            mMusic = mNewMusic;
            mMusic.seekTo(0);
            mMusic.play();
        } else {
            mMusic = mNewMusic;
            if (SoundManager.INSTANCE.isMusicEnabled())
                mMusic.play();
        }
    }

    /**
     * Flips playback of the current track and returns the new state: true if it started playing,
     * false if it paused. mMusic must already be set, because it is dereferenced without a check.
     */
    public boolean toggleMusic() {
        boolean willPlay = !mMusic.isPlaying();
        if (willPlay) {
            mMusic.play();
        } else {
            mMusic.pause();
        }
        return willPlay;
    }

    /**
     * Pauses only a track that exists and is playing. If the track was already released, the
     * MusicReleasedException is logged and swallowed.
     */
    public void disableMusic() {
        try {
            if (mMusic != null && mMusic.isPlaying())
                mMusic.pause();
        } catch (MusicReleasedException e) {
            Log.e("Disable music exception", e.getMessage());
        }
    }

    /**
     * Resumes the current track if it exists and is not playing, without consulting SoundManager's
     * music setting.
     */
    public void enableMusic() {
        if (mMusic != null && !mMusic.isPlaying())
            mMusic.play();
    }

    /**
     * True once setMusic has stored a non-null track.
     */
    public boolean isMusicInitialized() {
        return mMusic != null;
    }

    /**
     * Flips the engine's needsSound option and returns the new value; if it was true, it becomes
     * false and false is returned. Music is not affected, and playSound reads this same option.
     */
    public boolean toggleAudio() {
        AudioOptions audioOptions = activity.getEngine().getEngineOptions().getAudioOptions();
        audioOptions.setNeedsSound(!audioOptions.needsSound());
        return audioOptions.needsSound();
    }

    /**
     * Affects sound effects only; music playback is unchanged.
     */
    public void disableSound() {
        activity.getEngine().getEngineOptions().getAudioOptions().setNeedsSound(false);
    }

    public void enableSounds() {
        activity.getEngine().getEngineOptions().getAudioOptions().setNeedsSound(true);
    }

    /**
     * Reads the option through activity.getEngine() rather than the stored engine field, and
     * playSound uses it as its gate.
     */
    public boolean isSoundEnabled() {
        AudioOptions audioOptions = activity.getEngine().getEngineOptions().getAudioOptions();
        return audioOptions.needsSound();
    }

    /**
     * False both when no track is selected and when the selected track is paused.
     */
    public boolean isMusicPlaying() {
        return mMusic != null && mMusic.isPlaying();
    }

    /**
     * Plays the effect for the given constant when sound is enabled, and does nothing otherwise. A
     * constant without a case falls to default and is ignored. The matching field must have loaded
     * in initSound, since play is called without a null check.
     */
    public void playSound(SoundEnum sound) {
        if (isSoundEnabled()) {
            switch (sound) {
                case BOMB:
                    mSoundBomb.play();
                    break;
                case BUTTON:
                    mSoundButton.play();
                    break;
                case ACHIEVEMENT:
                    mSoundAchievement.play();
                    break;
                case ICE_CUSTLE:
                    mSoundIceCustle.play();
                    break;
                case DEFEAT:
                    mSoundDefeat.play();
                    break;
                case LASER:
                    mSoundLaser.play();
                    break;
                case SHIELD_TURN:
                    mSoundShieldTurn.play();
                    break;
                case SPLASH:
                    mSoundSplash.play();
                    break;
                case STAR:
                    mSoundStar.play();
                    break;
                case ICE_EXPLODE:
                    mSoundIceExpl.play();
                    break;
                case TIME:
                    mSoundTime.play();
                    break;
                case VICTORY:
                    mSoundVictory.play();
                    break;
                default:
                    break;
            }
        }
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public static synchronized void prepareManager(Engine engine, BraviTraActivity activity, Camera camera, VertexBufferObjectManager vbom) {
        // Stores the collaborators on the single instance. The loaders read activity or engine, so
        // this must run before any of them.
        getInstance().engine = engine;
        getInstance().activity = activity;
        getInstance().camera = camera;
        getInstance().vbom = vbom;

        // Asset paths given to BitmapTextureAtlasTextureRegionFactory resolve under gfx/, so
        // levels/back.png is read from gfx/levels/back.png; this covers the splash images too.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
    }

    /**
     * Returns the eagerly created INSTANCE. A static synchronized method locks the class object,
     * which is a different monitor from the instance lock taken by the synchronized load and
     * unload methods.
     */
    public static synchronized ResourcesManager getInstance() {
        return INSTANCE;
    }

}
