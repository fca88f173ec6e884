/*
 * Checks that the main menu's SOUND and MUSIC toggles and its RATE button change what is saved,
 * and that it stays saved through the activity lifecycle. In the screen listing, tile 1 of
 * sound.png and music.png means off and tile 0 means on. The test turns both on and pauses to
 * check the saved values and stopped music. It resumes to check that the music restarts, turns
 * music off again, taps RATE and checks the store intent, then destroys the activity and reads the
 * preferences through the managers.
 */
package com.bravitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.bravitra.manager.NotificationManager;
import com.bravitra.manager.ResourcesManager;
import com.bravitra.manager.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 2 and 3: SOUND/MUSIC toggles saved when the app pauses, RATE saves the rated flag and opens the store; read back after the activity is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class MainMenuSettingsTest {
	@Test
	public void togglesAndRatingPersistAcrossPauseAndDestroy() {
		// The application context outlives the activity, so the managers can still be read after
		// destroy.
		final Context app = RuntimeEnvironment.getApplication();
		final Device device = new Device();
		device.waitSeconds(1);
		String s = device.screen();
		// Nothing saved yet: both start off.
		assertTrue(s, s.contains("sound.png tile 1") && s.contains("music.png tile 1"));
		assertFalse(ResourcesManager.INSTANCE.isMusicPlaying());
		device.tap(470, 1080); // SOUND
		device.tap(650, 1080); // MUSIC
		s = device.screen();
		assertTrue(s, s.contains("sound.png tile 0") && s.contains("music.png tile 0"));
		assertTrue(ResourcesManager.INSTANCE.isMusicPlaying());

		device.controller.pause();
		assertTrue(SoundManager.INSTANCE.getSoundEnabled(app));
		assertTrue(SoundManager.INSTANCE.getMusicEnabled(app));
		assertFalse(ResourcesManager.INSTANCE.isMusicPlaying());
		device.controller.resume();
		// Half a second lets the resumed engine restart the music before it is checked.
		device.waitSeconds(0.5);
		assertTrue(ResourcesManager.INSTANCE.isMusicPlaying());
		s = device.screen();
		assertTrue(s, s.contains("sound.png tile 0") && s.contains("music.png tile 0"));

		device.tap(650, 1080); // MUSIC off again
		s = device.screen();
		assertTrue(s, s.contains("music.png tile 1"));
		assertFalse(ResourcesManager.INSTANCE.isMusicPlaying());

		assertFalse(NotificationManager.INSTANCE.isRated(app));
		device.tap(110, 1080); // RATE
		// Takes the intent off the started-activity queue, so a later screen call will not list
		// it.
		final Intent store = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.bravitra", store.getDataString());

		// Music was turned off after the earlier pause; this pause saves that change, so sound
		// reads on and music reads off.
		device.controller.pause().stop().destroy();
		assertTrue(SoundManager.INSTANCE.getSoundEnabled(app));
		assertFalse(SoundManager.INSTANCE.getMusicEnabled(app));
		assertTrue(NotificationManager.INSTANCE.isRated(app));
		// A rated player is never asked again, whatever the level.
		assertFalse(NotificationManager.INSTANCE.isNeededNotification(app, 9));
	}
}
