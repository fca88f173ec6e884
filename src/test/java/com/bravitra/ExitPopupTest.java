package com.bravitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the back key on the main menu opens the exit popup; Play on, its close button and back close it; End game exits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class ExitPopupTest {
	private static final String ASK = "\"Upset the bunny?\"";

	@Test
	public void backOpensExitPopupThatClosesOrEndsTheGame() {
		final Device device = new Device();
		device.waitSeconds(1);
		device.back();
		String s = device.screen();
		assertTrue(s, s.contains(ASK) && s.contains("\"Play on\"") && s.contains("\"End game\"") && !s.contains("\"ARCADE\""));
		device.tap(580, 795); // Play on
		s = device.screen();
		assertTrue(s, !s.contains(ASK) && s.contains("\"ARCADE\""));
		device.back();
		device.tap(750, 310); // close button
		s = device.screen();
		assertTrue(s, !s.contains(ASK) && s.contains("\"ARCADE\""));
		device.back();
		device.back();
		s = device.screen();
		assertTrue(s, !s.contains(ASK) && s.contains("\"ARCADE\""));
		// The back key dropped the prefetched RevMob link: MORE GAMES builds a new one and still reports no server.
		device.tap(520, 730);
		device.waitSeconds(0.5);
		assertEquals(1, ShadowToast.shownToastCount());

		device.back();
		final SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(final Permission perm) {
			}

			@Override
			public void checkExit(final int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			device.tap(250, 795); // End game
			fail("End game did not exit");
		} catch (final SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
	}
}
