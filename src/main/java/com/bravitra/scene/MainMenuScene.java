/*
 * Builds the game's main menu as an AndEngine scene: a sprite background with falling fruit
 * sprites layered between an underlay and an overlay, plus a MenuScene child holding the mode,
 * store, leaderboard and audio buttons. createScene builds the background, sets up the sound
 * manager, builds the menu and then syncs the audio toggle tiles; the sync must come last because
 * it reads the menu item fields. Clicks from the main menu and from the exit popup both arrive at
 * onMenuItemClicked and are told apart by item ID. The back key toggles the exit popup, which
 * replaces the menu child scene until removePopup puts the menu back.
 */
package com.bravitra.scene;

import static com.bravitra.view.Constants.SPLASH_SCREEN_DELAY;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.heyzap.sdk.HeyzapLib;
import com.bravitra.action.BraviTraActivity;
import com.bravitra.manager.LevelManager;
import com.bravitra.manager.NotificationManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.manager.SoundManager;
import com.bravitra.scene.common.SceneType;
import com.bravitra.scene.common.SoundEnum;
import com.bravitra.scene.common.SplashSceneEnum;
import com.bravitra.view.custom.AnimatedButtonSpriteMenuItem;
import com.bravitra.view.custom.TextButtonSpriteMenuItem;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.modifier.ease.EaseLinear;

public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener
{

	// ---------------------------------------------
    // VARIABLES
    // ---------------------------------------------
 
    private MenuScene menuChildScene;
    /**
     * Repeating 1.4 s timer that spawns one falling fruit per tick; it is registered on this
     * scene, so it runs while the scene is updated.
     */
    private TimerHandler fruitsTimeHandler;
	/**
	 * Dark overlay built once and attached again each time the popup opens, so its size and
	 * z-index are set only on first use.
	 */
	private Sprite backAlpha;
	
	/**
	 * Item IDs 0 to 8, returned by getID in onMenuItemClicked; the menu and the popup share one
	 * listener, so no two items may reuse an ID.
	 */
	private final int MENU_ARCADE = 0;
    private final int MENU_CLASSIC = MENU_ARCADE+1;
    private final int MENU_MORE_GAMES = MENU_CLASSIC+1;
    private final int MENU_RATE = MENU_MORE_GAMES+1;
    private final int MENU_ACHIEVEMENTS = MENU_RATE+1;
    private final int MENU_SOUND = MENU_ACHIEVEMENTS+1;
    private final int MENU_MUSIC = MENU_SOUND+1;
    private final int MENU_EXIT = MENU_MUSIC+1;
    private final int MENU_PLAY = MENU_EXIT+1;
    /**
     * Non-null exactly while the exit popup is open; the back key uses this to choose between
     * opening and closing.
     */
    private MenuScene mExitScene;
    /**
     * Base for draw order: fruits at 4, overlay at 5, bottom strip at 6, dark popup backdrop at 7.
     */
    private static final int OVERLAY_Z_INDEX = 5;
    
	/**
	 * Kept as fields so the click handler and onResume can switch the tile: 0 means enabled, 1
	 * means disabled.
	 */
	TextButtonSpriteMenuItem musicMenuItem;
	TextButtonSpriteMenuItem soundMenuItem;

    // ---------------------------------------------
    // METHODS FROM SUPERCLASS
    // ---------------------------------------------
    @Override
    public void createScene()
    {
        // setSoundMusicButtons reads the items created by createMenuChildScene, so this call order
        // must stay.
        createBackground();
        initAudio();
        createMenuChildScene();
        setSoundMusicButtons();
    }
    
    private void initAudio(){
    	SoundManager.INSTANCE.setSound(mActivity);
    }

    @Override
    public void onBackKeyPressed()
    {
      // Back opens the popup, or closes it if it is already open.
      openExitPopup();
    }
    
    private void openExitPopup(){
    	
    	if(mExitScene == null){
    		
    		((BraviTraActivity)mActivity).showAdsFullScreen();
    		
        	mExitScene = new MenuScene(mCamera);
            
            // With the background off, the main scene and the dark overlay stay visible behind the
            // popup.
            mExitScene.setBackgroundEnabled(false);
            
            // show backruond
            mExitScene.attachChild(new Sprite(0,200, mResourcesManager.mMenuPopupBackground, mVbom));
          
            // show close btn and handle clicks
            Sprite exitBtn = new Sprite(710, 270, mResourcesManager.mMenuPopupExit, mVbom){
            	// Any touch event on the close sprite closes the popup and is consumed.
            	@Override
            	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pX, float pY)
            	{
            		removePopup();
            		return true;
            	};
            };
            
            mExitScene.attachChild(exitBtn);
            mExitScene.registerTouchArea(exitBtn);
            
            // show title
         	Text message = new Text(195, 347,mResourcesManager.mMainMenuFont, "Upset the bunny?", mVbom); 
         	mExitScene.attachChild(message);
            
            if(backAlpha == null){
            	// back alpha
    	    	backAlpha = new Sprite(0,0, mResourcesManager.mMenuDarkAlpha, mVbom);
    	    	backAlpha.setWidth(BraviTraActivity.CAMERA_WIDTH);
    	    	backAlpha.setHeight(BraviTraActivity.CAMERA_HEIGHT);
    	    	backAlpha.setZIndex(OVERLAY_Z_INDEX+2);
            }
            
            // Attached to this scene rather than the popup, so it darkens the menu background
            // while the popup child scene draws on top.
            attachChild(backAlpha);
            
            Sprite happyBunny = new Sprite(300, 400, mResourcesManager.mMenuPopupRabbitHappy, mVbom);
            Sprite sadBunny = new Sprite(125, 355, mResourcesManager.mMenuPopupRabbitSad, mVbom);
            
            happyBunny.setScale(0.85f);
            sadBunny.setScale(0.75f);
        	
            mExitScene.attachChild(sadBunny);
            mExitScene.attachChild(happyBunny);
            
            // End game and Play on report MENU_EXIT and MENU_PLAY, which onMenuItemClicked
            // handles.
            TextButtonSpriteMenuItem exitMenuItem = new TextButtonSpriteMenuItem(MENU_EXIT, mResourcesManager.mMenuButton, 
            		mVbom, "End game", mResourcesManager.mMainMenuFont);
            
            TextButtonSpriteMenuItem playMenuItem = new TextButtonSpriteMenuItem(MENU_PLAY, mResourcesManager.mMenuButton, 
            		mVbom, "Play on", mResourcesManager.mMainMenuFont);
            
            exitMenuItem.setScale(0.68f);
            playMenuItem.setScale(0.68f);
            
            mExitScene.addMenuItem(exitMenuItem);
            mExitScene.addMenuItem(playMenuItem);

            // Positions are set by hand because buildAnimations is never called on the popup
            // scene.
            exitMenuItem.setPosition(8, 730);
            playMenuItem.setPosition(340, 730);
            
            mExitScene.setOnMenuItemClickListener(this);
            
            // Replaces the main menu child scene, so its buttons stop taking touches until
            // removePopup restores it.
            setChildScene(mExitScene);
            
    	} else { 		
    		// A second back press while the popup is open closes it.
    		removePopup();
    		
    	}
    }
    
    /**
     * Needs an open popup, since mExitScene is dereferenced. It is called from the close sprite,
     * Play on and the back key.
     */
    private void removePopup(){
    	detachChild(backAlpha);
    	mExitScene.detachChildren();
		mExitScene.detachSelf();
		// Clearing the field makes the next back press build a fresh popup.
		mExitScene = null;
    	setChildScene(menuChildScene);
    }

    @Override
    public SceneType getSceneType()
    {
        return SceneType.SCENE_MENU;
    }

    @Override
    public void disposeScene()
    {
    	mResourcesManager.unloadMenuGraphics();
    }

	/**
	 * Initialise and set up the main menu
	 */
	private void createMenuChildScene()
	{
	    // create new instance of our neu menu child scene
	    menuChildScene = new MenuScene(mCamera);
	    
	    // set position of the child scene
	    menuChildScene.setPosition(10,220);
	
	    // create menu items for the child scene
	    IMenuItem arcadeMenuItem = new AnimatedButtonSpriteMenuItem(MENU_ARCADE, mResourcesManager.mMenuButton, mVbom, "ARCADE", mResourcesManager.mMainMenuFont);
	    // Only the arcade button gets the endless pulse animation.
	    startScaleButtonTo(arcadeMenuItem);
	    
	    IMenuItem classicMenuItem = new AnimatedButtonSpriteMenuItem(MENU_CLASSIC, mResourcesManager.mMenuButton, mVbom, "BEST OF DAY", mResourcesManager.mMainMenuFont);
	    IMenuItem moreGamesMenuItem = new AnimatedButtonSpriteMenuItem(MENU_MORE_GAMES, mResourcesManager.mMenuButton, mVbom, "MORE GAMES", mResourcesManager.mMainMenuFont);
	    IMenuItem rateMenuItem = new AnimatedButtonSpriteMenuItem(MENU_RATE, mResourcesManager.mMenuButtonRate, mVbom, "", mResourcesManager.mMainMenuFont);
	    IMenuItem achievementsMenuItem = new AnimatedButtonSpriteMenuItem(MENU_ACHIEVEMENTS, mResourcesManager.mMenuButtonAchievements, mVbom, "", mResourcesManager.mMainMenuFont);

	    
	    // Sound and music buttons are tiled sprites whose tile shows the on or off state.
	    soundMenuItem = new TextButtonSpriteMenuItem(MENU_SOUND, mResourcesManager.mMenuButtonSound, mVbom, "", mResourcesManager.mMainMenuFont);
	    musicMenuItem = new TextButtonSpriteMenuItem(MENU_MUSIC, mResourcesManager.mMenuButtonMusic, mVbom, "", mResourcesManager.mMainMenuFont);
	    
	    // add menu items
	    menuChildScene.addMenuItem(arcadeMenuItem);
	    menuChildScene.addMenuItem(classicMenuItem);
	    menuChildScene.addMenuItem(moreGamesMenuItem);
	    
	    menuChildScene.addMenuItem(rateMenuItem);
	    menuChildScene.addMenuItem(achievementsMenuItem);
	    
	    menuChildScene.addMenuItem(soundMenuItem);
	    menuChildScene.addMenuItem(musicMenuItem);
	
	    // buildAnimations gives the items their default layout. The offsets below are taken from
	    // those positions, so they must run after it.
	    menuChildScene.buildAnimations();
	
	    menuChildScene.setBackgroundEnabled(false);
	    
	    // Offset of the camera height from 1280, halved. For a camera 1380 high it is 50, and the
	    // top button moves 50 up. The bottom row adds heightDiff back onto a Y already lowered by
	    // it, so the two cancel and that row's Y does not depend on camera height.
	    int heightDiff =(BraviTraActivity.CAMERA_HEIGHT-BraviTraActivity.CAMERA_DEFAULT_HEIGHT)/2;
	     
	    // change position of menu items
	    arcadeMenuItem.setPosition(arcadeMenuItem.getX()+110, arcadeMenuItem.getY()-20 - heightDiff);
	    // Classic sits 150 below arcade, and more games sits 170 below classic.
	    classicMenuItem.setPosition(arcadeMenuItem.getX(), arcadeMenuItem.getY() + 150);
	    moreGamesMenuItem.setPosition(classicMenuItem.getX(), classicMenuItem.getY() + 150 + 20);

	    // Bottom row: rate is 243 left of more games, and each later icon is 182 further right. If
	    // more games is at x, the icons sit at x-243, x-61, x+121 and x+303, all on one Y.
	    rateMenuItem.setPosition(moreGamesMenuItem.getX()-243, moreGamesMenuItem.getY()+343 + heightDiff);
	    achievementsMenuItem.setPosition(rateMenuItem.getX()+182, moreGamesMenuItem.getY()+343 + heightDiff);
	    soundMenuItem.setPosition(achievementsMenuItem.getX()+182, moreGamesMenuItem.getY()+343 + heightDiff);
	    musicMenuItem.setPosition(soundMenuItem.getX()+182, moreGamesMenuItem.getY()+343 + heightDiff);
	    
	    // Shows the state the SoundManager already holds, so the icons match saved settings when
	    // the menu opens.
	    soundMenuItem.setCurrentTileIndex(SoundManager.INSTANCE.isSoundEnabled()?0:1);
	    musicMenuItem.setCurrentTileIndex(SoundManager.INSTANCE.isMusicEnabled()?0:1);

	    menuChildScene.setOnMenuItemClickListener(this);
	    
	    setChildScene(menuChildScene);
	}
	
	/**
	 * This method and startScaleButtonFrom call each other forever. Over 1.5 s X scales 1.05→0.95
	 * while Y scales 0.95→1.05, then the other method reverses it, giving a 3 s squash-and-stretch
	 * loop.
	 */
	private void startScaleButtonTo(final IMenuItem button){
		button.registerEntityModifier( new ScaleModifier(1.5f, 1.05f, 0.95f, 0.95f, 1.05f) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				
				// The next modifier is registered on the update thread instead of inside the
				// finish callback, which runs while the engine is still going through this
				// entity's modifiers.
				mActivity.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						startScaleButtonFrom(button);						
					}
				});
			}
        });
	}
	
	/**
	 * Reverse half of the pulse: X 0.95→1.05, Y 1.05→0.95, then hands back to startScaleButtonTo.
	 */
	private void startScaleButtonFrom(final IMenuItem button){
		button.registerEntityModifier( new ScaleModifier(1.5f, 0.95f, 1.05f, 1.05f, 0.95f) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				
				mActivity.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						startScaleButtonTo(button);						
					}
				});
			}
        });
	}
	
	/**
	 * Layers from back to front: underlay background, fruits (z 4), overlay (z 5), bottom strip (z
	 * 6).
	 */
	private void createBackground()
	{
		setBackground(new SpriteBackground(new Sprite(0, 0, mResourcesManager.mMenuBackgroundUnderlay, mVbom)));
		
		initFruitsFall();
		
		Sprite backgroundOverlay = new Sprite(0, 0, mResourcesManager.mMenuBackground, mVbom);
		// Static sprites skip per-frame updates.
		backgroundOverlay.setIgnoreUpdate(true);
		backgroundOverlay.setZIndex(OVERLAY_Z_INDEX);
		attachChild(backgroundOverlay);
		
		// Bottom-aligned: Y is camera height minus the strip's texture height.
		float bottomSpriteY = mCamera.getHeight()-mResourcesManager.mMenuBackgroundBottom.getHeight();
		Sprite bottomSprite = new Sprite(0, bottomSpriteY, mResourcesManager.mMenuBackgroundBottom, mVbom);
		bottomSprite.setZIndex(OVERLAY_Z_INDEX+1);
		bottomSprite.setIgnoreUpdate(true);
		attachChild(bottomSprite);
	}
	
	public void initFruitsFall(){
		
		fruitsTimeHandler = new TimerHandler(1.4f, true, new ITimerCallback() {
			// Kept across ticks so fruits march across the screen rather than landing at random X.
			private int lastOffsetX = -200;
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				
				// Picks 1, 2 or 3 with equal chance, choosing one of three textures.
				int randomFruitNumber = (int)(Math.random()*3)+1;
				
				TextureRegion region = randomFruitNumber == 1 ? mResourcesManager.mMenuFruitShadow1 : 
					randomFruitNumber == 2 ? mResourcesManager.mMenuFruitShadow2 : 
						mResourcesManager.mMenuFruitShadow3;
				// Each tick moves 230 right and wraps past 700 by subtracting 700: starting from
				// -200 it gives 30, 260, 490, then 720 becomes 20, so each lap starts a little
				// further left.
				lastOffsetX+=230;
				
				if(lastOffsetX>(700) || lastOffsetX<0){
					lastOffsetX-=700;
				}
				
				// Starts at Y -140, above the visible area.
				Sprite fruitSprite = new Sprite(lastOffsetX, -140, region, mVbom);
				
				attachFallenFruit(fruitSprite);
				
			}
		});
		registerUpdateHandler(fruitsTimeHandler);
	}
	
	private void attachFallenFruit(Sprite sprite){
		// Start delay of 0 to 0.1 s, fall duration of 5 to 8 whole seconds, and a random spin
		// direction of +1 or -1.
		final float delay = (float) (Math.random()*0.1);
		final int speed = ((int)(Math.random()*4))+5;
		final int i = Math.random()>0.5 ? 1 : -1;
		
		sprite.registerEntityModifier(
				new SequenceEntityModifier( 
						new DelayModifier(delay) , 
						new ParallelEntityModifier( 
								new MoveYModifier(speed, sprite.getY(), 880, EaseLinear.getInstance()) {

					// Once the fall to Y 880 ends, the sprite is detached on the update thread so
					// the scene's child list is not changed mid-update.
					@Override
					protected void onModifierFinished(final IEntity entity) {
						super.onModifierFinished(entity);
						
						mActivity.runOnUpdateThread(new Runnable() {		
							@Override
							public void run() {
								entity.detachSelf();
							}
						});
					
					}
				}, new RotationByModifier(speed,  i*300 + (int)(Math.random()*200)*i) 
						)
						
						)
				);
		
		// Z 4 puts fruits below the overlay (5), so they fall behind it.
		sprite.setZIndex(OVERLAY_Z_INDEX-1);
		
		// Sorting is posted to the update thread, so it runs after the attach below and applies
		// the new z-index.
		mActivity.runOnUpdateThread(new Runnable() {		
			@Override
			public void run() {
				sortChildren();
			}
		});
		
		attachChild(sprite);
			
	}
	
    @Override
    public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY)
    {
        // The click sound plays for every item, even IDs that fall through to default.
        mResourcesManager.playSound(SoundEnum.BUTTON);
        
    	switch(pMenuItem.getID())
        {
            case MENU_RATE:
            	
            	// The rated flag is saved before the store opens, so it is set even if no store
            	// app exists.
            	NotificationManager.INSTANCE.saveIsRated(mActivity);
            	
            	Intent rateIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + NotificationManager.APP_PNAME ) );
	            try {
	            	mActivity.startActivity( rateIntent );
	            } catch (ActivityNotFoundException e) {
	            	// No store app on the device: nothing opens.
	            }
            	 
            	return true;
            	
            // Play on from the exit popup just closes the popup.
            case MENU_PLAY:
            	
            	removePopup();
            	
            	return true;
            
            case MENU_SOUND:
            	
            	// toggleAudio returns the new state, which picks the tile.
            	boolean isSoundEnabled = mResourcesManager.toggleAudio();
            	
            	soundMenuItem.setCurrentTileIndex(isSoundEnabled?0:1);
            	
            	return true;
            	
            case MENU_MUSIC:
            	
            	// toggleMusic likewise returns whether music is now on.
            	boolean isPlaying = mResourcesManager.toggleMusic();
            	
            	musicMenuItem.setCurrentTileIndex(isPlaying?0:1);
            	
            	return true;
            	
            case MENU_ARCADE:
            	
            	// Arcade leads to the level map scene.
            	SceneManager.getInstance().createLevelMapScene();
            	
                return true;
                
            case MENU_MORE_GAMES:
            	
            	((BraviTraActivity)mActivity).showRevMobFullScreen();
            	
            	return true;
            	
            case MENU_CLASSIC:
            	
        		// The BEST OF DAY button (MENU_CLASSIC) starts the relax game through a splash
        		// screen.
        		loadRelaxScene();
            	
            	return true;
            	
            case MENU_ACHIEVEMENTS:

            	// Opens the leaderboard tied to the TOP_OF_A_DAY level code.
            	HeyzapLib.showLeaderboards(mActivity, LevelManager.INSTANCE.getLevelHeyzapCode(LevelManager.TOP_OF_A_DAY));
                return true;
                
            case MENU_EXIT:
            	
            	// Ends the process; the return below is never reached.
            	System.exit(0);
            	
            	return true;
                
            default:
                // Unknown IDs are reported as not handled.
                return false;
        }
    }
    
    @Override
    public void onResume(){
    	// Re-reads the audio state on resume so the icons match any change made while away.
    	soundMenuItem.setCurrentTileIndex(SoundManager.INSTANCE.isSoundEnabled()?0:1);
	    musicMenuItem.setCurrentTileIndex(SoundManager.INSTANCE.isMusicEnabled()?0:1);
    }
    
    /**
     * Same mapping as in createMenuChildScene; createScene calls it after the menu items exist.
     */
    public void setSoundMusicButtons(){
    	soundMenuItem.setCurrentTileIndex(SoundManager.INSTANCE.isSoundEnabled()?0:1);
	    musicMenuItem.setCurrentTileIndex(SoundManager.INSTANCE.isMusicEnabled()?0:1);
    }
    
    private void loadRelaxScene() {
    	
    // The PREGAME splash is shown first, and the game scene is built only after
    // SPLASH_SCREEN_DELAY seconds.
    SceneManager.getInstance().createSplashScene(SplashSceneEnum.PREGAME);
    	
    mEngine.registerUpdateHandler(new TimerHandler(SPLASH_SCREEN_DELAY, new ITimerCallback()
    {         
         public void onTimePassed(final TimerHandler pTimerHandler)
         {
              // Unregistering first removes the one-shot timer from the engine before the scene
              // switch.
              mEngine.unregisterUpdateHandler(pTimerHandler);
              // The game scene is created before the splash is disposed, so a scene is always in
              // place.
              SceneManager.getInstance().createGameRelaxScene();
              SceneManager.getInstance().disposeSplashScene();
         }
    }));
}
    
}
