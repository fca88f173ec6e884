package com.bravitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 16, fit rule: on an 800 x 1184 screen (1184 / 800 < 1.6) a game keeps the banner hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1184dp-mdpi")
public class BannerSmallScreenTest {
	@Test
	public void gameOnShortScreenHidesBanner() {
		final Device device = new Device();
		device.waitSeconds(1);
		device.tap(520, 608); // BEST OF DAY, 48 px lower on this screen
		device.waitSeconds(1);
		final String s = device.screen();
		assertTrue(s, s.startsWith("scene SCENE_GAME_RELAX"));
		assertEquals(View.GONE, BannerTest.banner(device).getVisibility());
	}
}
