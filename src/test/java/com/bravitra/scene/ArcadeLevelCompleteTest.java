/*
 * Plays world 1 level 1 twice through the real menus, first slowly and then fast. It reads each
 * score from the leaderboard submission log, then checks the completion screen and the stars
 * derived from that score. It also checks the progress reloaded from storage, and that Replay
 * keeps the higher best score.
 */
package com.bravitra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravitra.Device;
import com.bravitra.manager.LevelManager;
import com.bravitra.manager.LevelScoreManager;
import com.bravitra.model.LevelScoreStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Job 9 on level 1: a slow win, Replay, a fast win; total, stars by score1/score2, saved stats, leaderboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class ArcadeLevelCompleteTest {
	@Test
	public void winSavesStatsAndReplayKeepsTheBest() {
		Device d = new Device();
		GameArcadeScene s = Arcade.open(d, 1);
		// Arcade.win holds back the move that clears the last shield until the level clock drops
		// below 60 s.
		Arcade.win(d, s, 60); // a smaller time bonus: 2 stars
		d.waitSeconds(10);
		// The score comes from the first submission log rather than the scene, so the screen and
		// storage are checked against what was sent.
		long first = submitted(0);
		String screen = d.screen();
		assertTrue(screen, screen.contains("text \"Total score: \"") && screen.contains("text \"" + first + "\""));
		for (int i = 1; i <= 3; i++) {
			assertEquals(screen, i <= stars(first), screen.contains("gfx/game/star" + i + ".png"));
		}
		LevelScoreStorage saved = LevelScoreManager.INSTANCE.getLevelStorage(d.activity); // as after a restart
		assertEquals(first, saved.mWorlds[0].mLevels[0].bestScore);
		assertEquals(stars(first), saved.mWorlds[0].stars);
		assertTrue(saved.mWorlds[0].mLevels[3].isUnlocked);
		assertFalse(saved.mWorlds[0].mLevels[4].isUnlocked);

		d.tap(125, 1025); // Replay
		d.waitSeconds(6);
		Arcade.win(d, s, 0);
		d.waitSeconds(10);
		// The replay may score lower, so the expected best is the larger of the two submissions;
		// log entry 1 is the replay's.
		long best = Math.max(first, submitted(1));
		saved = LevelScoreManager.INSTANCE.getLevelStorage(d.activity);
		assertEquals(best, saved.mWorlds[0].mLevels[0].bestScore);
		assertEquals(stars(best), saved.mWorlds[0].mLevels[0].stars);
		assertEquals(stars(best), saved.mWorlds[0].stars);
	}

	private static int stars(long score) {
		// Both thresholds are strict: 70000 gives 2 stars, 70001 gives 3, and 35000 gives 1.
		return score > 70000 ? 3 : score > 35000 ? 2 : 1; // levels/world1/1.xml score2, score1
	}

	private static long submitted(int i) {
		// The second space-separated word of the message is parsed as the score; its tail must
		// name the board code for world 1 level 1.
		String msg = ShadowLog.getLogsForTag("HeyzapLib").get(i).msg;
		assertTrue(msg, msg.endsWith(" points) to board " + LevelManager.INSTANCE.getLevelHeyzapCodeByLevel(1, 1)));
		return Long.parseLong(msg.split(" ")[1]);
	}
}
