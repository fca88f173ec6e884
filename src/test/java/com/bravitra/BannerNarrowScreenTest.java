package com.bravitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 16, fit rule: on a 480 x 800 phone (800 / 480 > 1.6) a game shows the banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BannerNarrowScreenTest {
	@Test
	public void gameOnNarrowScreenShowsBanner() {
		final Device device = new Device();
		device.waitSeconds(1);
		device.tap(312, 352); // BEST OF DAY, at 0.6 of the 800 px wide camera
		device.waitSeconds(1);
		final String s = device.screen();
		assertTrue(s, s.startsWith("scene SCENE_GAME_RELAX"));
		assertEquals(View.VISIBLE, BannerTest.banner(device).getVisibility());
	}
}
