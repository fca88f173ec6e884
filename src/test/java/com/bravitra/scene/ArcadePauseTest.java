package com.bravitra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravitra.Device;
import com.bravitra.manager.SceneManager;
import com.bravitra.manager.SoundManager;
import com.bravitra.scene.common.SceneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Job 11: pause by the header button, the back key, the app going to background; resume; toggles; menu saves them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class ArcadePauseTest {
	@Test
	public void pauseStopsTheClockAndMenuSavesSound() {
		Device d = new Device();
		GameArcadeScene s = Arcade.open(d, 1);
		while (s.levelCompleteScene != null) { // the first cascades may clear all 3 shields: Replay
			d.tap(125, 1025);
			d.waitSeconds(6);
		}
		d.tap(740, 42); // header menu button
		paused(d, s);
		d.tap(385, 365); // resume
		running(d, s);
		d.back();
		paused(d, s);
		d.back();
		running(d, s);
		d.controller.pause();
		d.controller.resume();
		paused(d, s);
		d.tap(135, 100); // sound
		d.tap(135, 255); // music
		String screen = d.screen();
		assertTrue(screen, screen.contains("small_buttom_sound.png tile 0") && screen.contains("small_buttom_music.png tile 0"));
		d.tap(665, 150); // menu
		d.waitSeconds(1);
		assertEquals(SceneType.SCENE_MENU, SceneManager.getInstance().getCurrentSceneType());
		assertTrue(SoundManager.INSTANCE.getSoundEnabled(d.activity) && SoundManager.INSTANCE.getMusicEnabled(d.activity));
	}

	/** Pause menu up, level clock stopped, the interstitial after 5 s. */
	private static void paused(Device d, GameArcadeScene s) {
		int ads = ShadowLog.getLogsForTag("HeyzapAds").size();
		float time = s.currLevelTime;
		d.waitSeconds(4.5);
		assertTrue(s.isPaused && s.getChildScene() == s.pauseScene && s.currLevelTime == time);
		assertEquals(ads, ShadowLog.getLogsForTag("HeyzapAds").size());
		d.waitSeconds(1);
		assertTrue(ShadowLog.getLogsForTag("HeyzapAds").get(ads).msg.startsWith("InterstitialOverlay.display"));
	}

	private static void running(Device d, GameArcadeScene s) {
		float time = s.currLevelTime;
		d.waitSeconds(2);
		assertNull(s.getChildScene());
		assertTrue(!s.isPaused && s.currLevelTime < time - 1);
	}
}
