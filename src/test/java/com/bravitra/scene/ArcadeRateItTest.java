package com.bravitra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bravitra.Device;
import com.bravitra.manager.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 9: Next after level 10 first asks "Like it? Rate it!"; Rate it! saves the flag, opens the store, goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class ArcadeRateItTest {
	@Test
	public void nextFromLevel10AsksForARating() {
		Arcade.unlock(10, 9);
		Device d = new Device();
		GameArcadeScene s = Arcade.open(d, 10);
		Arcade.win(d, s, 0);
		d.waitSeconds(10);
		d.tap(675, 1030); // Next
		d.waitSeconds(1);
		String screen = d.screen();
		assertTrue(screen, screen.contains("text \"Like it? Rate it!\""));
		d.tap(580, 795); // Rate it!
		d.waitSeconds(6);
		assertTrue(NotificationManager.INSTANCE.isRated(d.activity));
		assertEquals("market://details?id=com.bravitra", shadowOf(d.activity).getNextStartedActivity().getDataString());
		assertTrue(d.screen().contains("text \"11\""));
	}
}
