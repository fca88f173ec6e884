/*
 * Hosts the game in an AndEngine activity, overlays an AdMob banner, and also drives Chartboost,
 * RevMob and Heyzap ads. onCreateEngineOptions measures the display and sets the static camera
 * sizes, onSetContentView builds a layout with the render surface and a hidden banner, and
 * onCreateScene shows a splash scene that a timer replaces with the main menu. The static
 * real-pixel sizes are shared with showAdMobIfFit, which decides banner visibility from them.
 * Lifecycle callbacks forward to Chartboost and to the sound and scene managers.
 */
package com.bravitra.action;

import static com.bravitra.view.Constants.SPLASH_SCREEN_DELAY;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.bravitra.manager.ResourcesManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.manager.SoundManager;
import com.bravitra.scene.BaseScene;
import com.bravitra.view.custom.CameraUtil;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.link.RevMobLink;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class BraviTraActivity extends SimpleBaseGameActivity implements AdMobUtil 
{

	// ===========================================================
	// Constants
	// ===========================================================

	public static final int CAMERA_DEFAULT_WIDTH = 800;
	public static final int CAMERA_DEFAULT_HEIGHT = 1280;

	/**
	 * Virtual camera height, overwritten in onCreateEngineOptions so the camera keeps the
	 * display's aspect ratio at the fixed 800 unit width.
	 */
	public static int CAMERA_HEIGHT = CAMERA_DEFAULT_HEIGHT;
	public static final int CAMERA_WIDTH = CAMERA_DEFAULT_WIDTH;
	/**
	 * Real display pixel sizes, written in onCreateEngineOptions and read by showAdMobIfFit.
	 */
	public static int CAMERA_HEIGHT_REAL = CAMERA_DEFAULT_HEIGHT;
	public static int CAMERA_WIDTH_REAL = CAMERA_DEFAULT_WIDTH;
	public static final float ADS_ASPECT_RATIO = 1.6f;
	
	/**
	 * Minimum real display height in pixels for showAdMobIfFit to show the banner.
	 */
	private static final int CAMERA_HEIGHT_TO_FIT_ADMOB = 790;

	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;
	private AdView mAdView;
	private RevMob mRevmob; 
	private RevMobLink mLink; 
	private RevMobAdsListener mRevmobListener; 
	/**
	 * True from initRevMob until the first link is opened or the back key clears it; while true,
	 * showRevMobFullScreen reuses the link built in initRevMob and failure toasts are suppressed.
	 */
	private boolean revMobLoading;

	private Chartboost cb;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFormat(PixelFormat.RGBA_8888);

		// Heyzap is started before the Chartboost setup, and createChartBoost must run before
		// initChartBoost because it assigns cb.
		HeyzapAds.start(this);

		createChartBoost();

		initChartBoost();

	}

	private void createChartBoost() {

		cb = Chartboost.sharedChartboost();
		String appId = "YOUR_CHARTBOOST_APP_ID";
		String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		// Chartboost receives this activity so its later onStart, onStop, onDestroy and
		// onBackPressed calls refer to the same session.
		cb.onCreate(this, appId,
				appSignature, null);
		cb.startSession();
	}

	@Override
	protected void onSetContentView(){
		initAdMob();
		initRevMob();
	}

	/**
	 * Caches both ad kinds ahead of time so showAdsFullScreen and showAdsMoreGames have content
	 * ready.
	 */
	private void initChartBoost(){
		cb.cacheMoreApps();
		cb.cacheInterstitial();
	}

	public void showAdsFullScreen() {
		cb.showInterstitial();
	}

	public void showAdsMoreGames() {
		cb.showMoreApps();
	}



	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void showAdMob() {
		// Visibility changes go through the UI thread because callers may run on the game thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void showAdMobIfFit() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Example: an 800 px wide screen 1280 px tall gives 1280 / 800 = 1.6, which passes; one
				// 1184 px tall gives 1.48, which hides the banner.
				boolean isAdMobFitToScreen = CAMERA_HEIGHT_REAL >= CAMERA_HEIGHT_TO_FIT_ADMOB && ((float) CAMERA_HEIGHT_REAL/CAMERA_WIDTH_REAL>=ADS_ASPECT_RATIO);
				mAdView.setVisibility(isAdMobFitToScreen ? View.VISIBLE
						: View.GONE);

			}
		});
	}

	@Override
	public void hideAdMob() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdView.setVisibility(View.GONE);
			}
		});
	}

	private void initRevMob() { 
		mRevmob = RevMob.start(this); 							 
		revMobLoading = true;

		mRevmobListener = new RevMobAdsListener() { 
			public void onRevMobAdReceived() { 

			} 
			public void onRevMobAdNotReceived(String message) { 

				// Failure is only reported after a link has been opened or reset by the back key,
				// so the first background load fails silently.
				if (!revMobLoading) {
					BraviTraActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast toast = Toast.makeText(BraviTraActivity.this,
									"Could not connect to internet to show you more games", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

						}
					});
				}

			} 
			public void onRevMobAdDisplayed() { 
			} 
			public void onRevMobAdDismiss() { 
				// Pop-up dismissed 
			} 
			public void onRevMobAdClicked() { 
			} 
		}; 

		mLink = mRevmob.createAdLink(this, mRevmobListener); 
	} 

	/**
	 * The first call opens the link prepared in initRevMob; every later call builds a new link
	 * before opening it.
	 */
	public void showRevMobFullScreen() {

		if (!revMobLoading) {
			mLink = mRevmob.createAdLink(this, mRevmobListener); 
		}

		mLink.open(); 
		revMobLoading = false;
	}


	/**
	 * Replaces the default content view with a FrameLayout holding the render surface and the
	 * banner overlaid at bottom center; the banner starts GONE and appears only through showAdMob
	 * or showAdMobIfFit.
	 */
	private void initAdMob() {
		mAdView = new AdView(this, AdSize.BANNER,"YOUR_ADMOB_AD_UNIT_ID");

		FrameLayout frameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		mAdView.refreshDrawableState();
		mAdView.setVisibility(View.GONE);
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);

		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
		mAdView.loadAd(adRequest);

		// The render surface is created here by hand, so it needs mEngine to exist already.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);


		final FrameLayout.LayoutParams surfaceViewLayoutParams =
				new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		// The surface is added first so the banner, added next, draws above it.
		frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		frameLayout.addView(mAdView, adViewLayoutParams);

		this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	@Override
	protected void onCreateResources() {

		ResourcesManager.prepareManager(mEngine, this, mCamera, getVertexBufferObjectManager());
		ResourcesManager.INSTANCE.initSound();
	}

	@Override
	protected Scene onCreateScene() {
		// The splash scene is returned at once while the timer below swaps in the main menu.
		Scene scene = SceneManager.getInstance().createSplashScene();
		loadMainMenuScene();
		return scene;
	}

	private void loadMainMenuScene()
	{
		// One-shot timer: it unregisters itself before doing its work, so it fires only once after
		// SPLASH_SCREEN_DELAY seconds.
		this.mEngine.registerUpdateHandler(new TimerHandler(SPLASH_SCREEN_DELAY, new ITimerCallback()
		{
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				mEngine.unregisterUpdateHandler(pTimerHandler);
				// The main menu is created before the splash is disposed, then the Chartboost
				// interstitial is shown over it.
				SceneManager.getInstance().createMainMenuScene();
				SceneManager.getInstance().disposeSplashScene();
				showAdsFullScreen();
			}
		}));
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		DisplayMetrics outMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		BraviTraActivity.CAMERA_HEIGHT_REAL = outMetrics.heightPixels;
		BraviTraActivity.CAMERA_WIDTH_REAL = outMetrics.widthPixels;
		// Integer math, multiplying first: a 720 by 1280 pixel display gives 1280 * 800 / 720 =
		// 1422, so the camera keeps the display's shape at width 800.
		BraviTraActivity.CAMERA_HEIGHT = CAMERA_HEIGHT_REAL * CAMERA_WIDTH/ CAMERA_WIDTH_REAL;
		mCamera = CameraUtil.CameraFactory.getShakeCamera(this);

		// RatioResolutionPolicy fits the 800 by CAMERA_HEIGHT camera into the surface at a fixed
		// aspect ratio.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		engineOptions.getRenderOptions().setDithering(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);

		return engineOptions;
	}

	@Override
	public void onBackPressed() {
		// Chartboost gets the key first; only if it does not consume it does the game react.
		if (!cb.onBackPressed()) {

			// A back press before any RevMob link was opened replaces the prepared link with one
			// without a listener and clears the flag, so later failure toasts are allowed.
			if (revMobLoading) {
				mLink = mRevmob.createAdLink(this, null); 
				revMobLoading = false;
			}
			BaseScene currentScene = SceneManager.getInstance().getCurrentScene();
			if (currentScene != null)
			{
				// The current scene decides what back means; nothing happens when no scene is set.
				currentScene.onBackKeyPressed();
			}
		}
	}

	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
		// Audio and music flags are saved before disableSound runs, so the stored values are the
		// ones in effect before muting.
		SoundManager.INSTANCE.saveAudioEnabled(this);
		SoundManager.INSTANCE.saveMusicEnabled(this);
		SoundManager.INSTANCE.disableSound();
		SceneManager.getInstance().pauseScene();
	}

	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		// Sound is reapplied through SoundManager with this context, then the scene is resumed.
		SoundManager.INSTANCE.setSound(this);
		SceneManager.getInstance().resumeScene();
	}

	@Override
	protected void onStart() {
		super.onStart();
		cb.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		cb.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Chartboost and the banner are released along with the activity.
		cb.onDestroy(this);
		mAdView.destroy();
	}
}
