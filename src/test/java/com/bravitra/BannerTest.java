package com.bravitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 16: the banner is hidden on the menu, shown on the world map, and shown in a game on a screen tall enough (1280 px). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class BannerTest {
	@Test
	public void bannerFollowsTheScene() {
		final Device device = new Device();
		device.waitSeconds(1);
		assertEquals(View.GONE, banner(device).getVisibility());
		device.tap(520, 410); // ARCADE
		device.waitSeconds(2);
		String s = device.screen();
		assertTrue(s, s.startsWith("scene SCENE_LEVEL_MAP"));
		assertEquals(View.VISIBLE, banner(device).getVisibility());
		device.back();
		assertTrue(device.screen().startsWith("scene SCENE_MENU"));
		assertEquals(View.GONE, banner(device).getVisibility());
		device.tap(520, 560); // BEST OF DAY
		device.waitSeconds(1);
		s = device.screen();
		assertTrue(s, s.startsWith("scene SCENE_GAME_RELAX"));
		assertEquals(View.VISIBLE, banner(device).getVisibility());
	}

	/** The AdView in the activity's content. */
	static View banner(final Device device) {
		final ViewGroup content = (ViewGroup) device.surface().getParent();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				return content.getChildAt(i);
			}
		}
		throw new AssertionError("no banner");
	}
}
