package com.bravitra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravitra.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Job 10 on levels 22, 23 (7 shields: no win by chance): Next only while the next level is open; Replay; ad after 2 s; back ignored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class ArcadeTimeOverTest {
	@Test
	public void timeOverOffersNextWhenOpenAndReplay() {
		Arcade.unlock(23, 0);
		Device d = new Device();
		GameArcadeScene s = Arcade.open(d, 22);
		d.waitSeconds(172); // the 180 s clock started 6 s ago
		for (int i = 0; i < 40 && s.timeOverScene == null; i++) {
			d.waitSeconds(0.1);
		}
		String screen = d.screen();
		assertTrue(screen, screen.contains("time_over_bg.png") && screen.contains("next.png") && screen.contains("replay.png"));
		int ads = ads();
		d.waitSeconds(1.5);
		assertEquals(ads, ads());
		d.waitSeconds(1);
		assertEquals(ads + 1, ads());
		d.back(); // ignored: no pause menu over the time-over menu
		assertFalse(s.isPaused);
		assertTrue(s.getChildScene() == s.timeOverScene);
		d.tap(615, 550); // Next
		d.waitSeconds(186);
		screen = d.screen();
		assertTrue(screen, screen.contains("text \"23\"") && screen.contains("time_over_bg.png") && screen.contains("replay.png"));
		assertFalse(screen, screen.contains("next.png"));
		d.tap(615, 670); // Replay
		d.waitSeconds(1);
		assertNull(s.timeOverScene);
		assertEquals(22, GameArcadeScene.mLevelNumber);
		assertTrue(s.currLevelTime > 178);
	}

	private static int ads() {
		return (int) ShadowLog.getLogsForTag("Chartboost").stream().filter(l -> l.msg.startsWith("showInterstitial")).count();
	}
}
