/*
 * Checks world unlocking by writing star counts straight into the shared LevelScoreStorage
 * instance, then asking which worlds are open and which is the last unlocked.
 */
package com.bravitra.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Worlds 2 and 3 open at 40 and 80 stars summed over all worlds; 4 and 5 are always open. */
@RunWith(RobolectricTestRunner.class)
public class LevelScoreStorageTest {
	@Test
	public void worldsOpenBy40Stars() {
		LevelScoreStorage storage = LevelScoreStorage.getInstance(RuntimeEnvironment.getApplication());
		storage.mWorlds[0].stars = 39;
		assertFalse(storage.isWorldUnlocked(1));
		assertTrue(storage.isWorldUnlocked(3) && storage.isWorldUnlocked(4));
		// Stars on any world count toward the sum: 39 + 41 = 80 reaches the second threshold, so
		// index 2 opens and is reported as the last unlocked world.
		storage.mWorlds[4].stars = 41;
		assertEquals(2, storage.getLastUnlockedWorld());
		assertTrue(storage.isWorldUnlocked(2));
		// 39 + 40 = 79 is one short of 80, so index 2 locks again while index 1 stays open;
		// unlocking follows the current stars, not an earlier result.
		storage.mWorlds[4].stars = 40;
		assertFalse(storage.isWorldUnlocked(2));
		assertTrue(storage.isWorldUnlocked(1));
	}
}
