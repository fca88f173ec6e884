package com.bravitra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravitra.Device;
import com.bravitra.manager.LevelScoreManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.scene.common.SceneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Job 12: BEST OF DAY from the main menu, its clock (stopped while paused), result, high score, leaderboards, Replay and Menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class GameRelaxSceneTest {
	@Test
	public void clockResultHighScoreReplayMenu() {
		final Device d = new Device();
		d.waitSeconds(1);
		d.tap(520, 560);
		d.waitSeconds(3);
		final GameRelaxScene s = (GameRelaxScene) SceneManager.getInstance().getCurrentScene();
		d.back(); // the pause menu stops the clock, which runs on the engine here
		d.waitSeconds(30);
		d.back();
		d.waitSeconds(37);
		s.mScore += 10000; // a good run of matches at 40 s buys about 20 s more
		d.waitSeconds(30);
		assertNull("ended at 70 s", s.levelCompleteScene);
		d.waitSeconds(40);
		assertNotNull("still running at 110 s", s.levelCompleteScene);
		final long total = s.mScore;
		assertTrue(d.screen().contains("text \"Total score: \"") && d.screen().contains("text \"" + total + "\""));
		assertEquals(total, LevelScoreManager.INSTANCE.getHighScore(d.activity));
		int submitted = 0;
		for (final ShadowLog.LogItem log : ShadowLog.getLogsForTag("HeyzapLib")) {
			submitted += log.msg.startsWith("submitScore " + total + " ") ? 1 : 0;
		}
		assertEquals(2, submitted);
		assertTrue(ShadowLog.getLogsForTag("HeyzapLib").stream().anyMatch(l -> l.msg.equals("submitScore " + total + " (" + total + " points) to board fkc")));

		d.tap(135, 1025); // Replay: the header shows the saved high score
		d.waitSeconds(1);
		assertNull(s.levelCompleteScene);
		assertTrue(d.screen().contains("text \"" + total + "\""));
		d.waitSeconds(80);
		assertNotNull(s.levelCompleteScene);
		assertEquals(Math.max(total, s.mScore), LevelScoreManager.INSTANCE.getHighScore(d.activity));
		d.tap(665, 1025); // Menu
		d.waitSeconds(1);
		assertEquals(SceneType.SCENE_MENU, SceneManager.getInstance().getCurrentSceneType());
	}
}
