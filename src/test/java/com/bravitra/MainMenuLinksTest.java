package com.bravitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: MORE GAMES opens the RevMob link (no server: a toast each time), ACHIEVEMENTS the "Top of the day" leaderboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class MainMenuLinksTest {
	@Test
	public void moreGamesToastsWithoutServerAndAchievementsShowsTopOfTheDay() {
		final Device device = new Device();
		device.waitSeconds(1);
		device.tap(520, 730); // MORE GAMES: the link prefetched at start
		device.waitSeconds(0.5);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Could not connect to internet to show you more games", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		device.tap(520, 730); // again: a new link
		device.waitSeconds(0.5);
		assertEquals(2, ShadowToast.shownToastCount());

		device.tap(290, 1080); // ACHIEVEMENTS
		assertTrue(ShadowLog.getLogsForTag("HeyzapLib").stream().anyMatch(l -> l.msg.equals("showLeaderboards fkc")));
	}
}
