/*
 * Checks the first launch: with music and audio flags stored beforehand, the app shows the splash,
 * then the menu with both toggles on and the menu music playing. The test also asserts that
 * exactly one Chartboost interstitial request is logged.
 */
package com.bravitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravitra.manager.ResourcesManager;
import com.bravitra.manager.SoundManager;
import com.bravitra.scene.util.ComplexPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Job 1: splash, then the main menu with the music and sound saved on an earlier run, and a full-screen ad request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class StartTest {
	@Test
	public void splashThenMainMenuWithSavedMusicOnAndAnAdRequest() {
		// Written with the same preferences file and keys that SoundManager reads, before the
		// activity starts, so the first menu already sees them.
		final ComplexPreferences saved = ComplexPreferences.getComplexPreferences(RuntimeEnvironment.getApplication(),
				SoundManager.SOUND_PREFERENCES, Context.MODE_PRIVATE);
		saved.putObject(SoundManager.PREFERENCES_MUSIC, true);
		saved.putObject(SoundManager.PREFERENCES_AUDIO, true);
		saved.commit();

		final Device device = new Device();
		// Listed right after launch, before any looper idling, so the splash is still the scene
		// and no interstitial has been requested.
		String s = device.screen();
		assertTrue(s, s.startsWith("scene SCENE_SPLASH") && s.contains("splash"));
		assertEquals(0, interstitials());
		device.waitSeconds(1);
		s = device.screen();
		assertTrue(s, s.startsWith("scene SCENE_MENU") && s.contains("\"ARCADE\"") && s.contains("\"BEST OF DAY\"")
				&& s.contains("\"MORE GAMES\"") && s.contains("sound.png tile 0") && s.contains("music.png tile 0"));
		// The same object, not just an equal one: the menu track is the one selected to play.
		assertSame(ResourcesManager.INSTANCE.mMenuMusic, ResourcesManager.INSTANCE.mMusic);
		assertTrue(ResourcesManager.INSTANCE.isMusicPlaying());
		assertEquals(1, interstitials());
	}

	private static long interstitials() {
		// Counts Chartboost log lines that start with showInterstitial, which is how requests are
		// measured here.
		return ShadowLog.getLogsForTag("Chartboost").stream().filter(l -> l.msg.startsWith("showInterstitial")).count();
	}
}
