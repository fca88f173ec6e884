package com.bravitra.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravitra.Device;
import com.bravitra.manager.SceneManager;
import com.bravitra.scene.common.SceneType;
import com.bravitra.view.Cell;
import com.bravitra.view.GridObject;
import com.bravitra.view.GridObjectAnimationEnum;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.engine.camera.Camera;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8 on world 1 level 3 (the board is random: later steps rig fruit types); after each step no cell is left empty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class ArcadePlayTest {
	private Device d;
	private GameDefaultScene s;
	private int[] move;

	private void drag(final int c, final int r, final int c2, final int r2) {
		d.drag(c * 110 + 72, r * 110 + 215, c2 * 110 + 72, r2 * 110 + 215);
	}

	/** Waits until nothing falls or fades, then asserts every cell holds a settled fruit. */
	private void settle() {
		for (int quiet = 0, i = 0; quiet < 2 && i < 60; i++) {
			d.waitSeconds(0.5);
			quiet = s.getEntityModifierCount() > 0 ? 0 : quiet + 1;
			for (final GridObject[] column : s.mGrid) {
				for (final GridObject g : column) {
					quiet = g == null || g.isInAction ? 0 : quiet;
				}
			}
		}
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 9; r++) {
				final GridObject g = s.mGrid[c][r];
				assertTrue(c + "," + r, g != null && g.col == c && g.row == r && !g.isInAction && g.mSprite.getParent() == s && g.mSprite.isVisible()
						&& g.mSprite.getX() == 18 + 110 * c && Math.abs(g.mSprite.getY() - 161 - 110 * r) <= 1);
			}
		}
		move = null;
		s.mGameUtil.isPossibleGridMatches(s.mGrid, s.mCells, (c, r, c2, r2) -> move = new int[] { c, r, c2, r2 });
	}

	/** No move: types 0..3 without runs; type 4 where a step wants a run. */
	private void rig(final boolean clearBonuses, final int... fours) {
		for (final GridObject[] column : s.mGrid) {
			for (final GridObject g : column) {
				if (clearBonuses || g.animation == null) {
					g.type = (g.col + 2 * g.row) % 4;
					g.animation = null;
				}
			}
		}
		for (int i = 0; i < fours.length; i += 2) {
			s.mGrid[fours[i]][fours[i + 1]].type = 4;
		}
	}

	@Test
	public void playLevel() throws Exception {
		d = new Device();
		d.waitSeconds(1);
		d.tap(520, 410);
		d.waitSeconds(3);
		d.tap(300, 280);
		d.waitSeconds(3);
		d.tap(375, 310);
		assertEquals(SceneType.SCENE_SPLASH, SceneManager.getInstance().getCurrentSceneType());
		d.waitSeconds(0.2);
		s = (GameDefaultScene) SceneManager.getInstance().getCurrentScene();
		final Matcher m = Pattern.compile("col=\"(\\d)\" row=\"(\\d)\" type=\"(\\d)\" frozen=\"(\\d)\"")
				.matcher(new Scanner(d.activity.getAssets().open("levels/world1/3.xml")).useDelimiter("\\A").next());
		for (int n = 0; n < 63; n++) {
			assertTrue(m.find());
			final Cell cell = s.mCells[Integer.parseInt(m.group(1))][Integer.parseInt(m.group(2))];
			assertTrue(cell.type == Integer.parseInt(m.group(3)) && cell.isFrozen == m.group(4).equals("1"));
		}
		assertTrue(s.mGrid[6][8].mSprite.getTextureRegion().getAssetName().endsWith("_f.png"));
		settle();
		s.mCellsToDestroy += 50; // the level must not end mid-test
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 9; r++) {
				s.mCells[c][r].type = 0; // one shield only, set below
				s.mGrid[c][r].animation = null; // a bonus from the first falls would stop the move finder
			}
		}

		// A swap of two neighbours, as the hint would advise it: a run scores, the multiplier counts it.
		for (int i = 0; move == null || move[2] < 0; i++) {
			assertTrue(i < 5);
			settle();
		}
		long score = s.mScore;
		drag(move[0], move[1], move[2], move[3]);
		d.waitSeconds(0.4);
		assertTrue(s.mScore > score && s.mScoreMultiplicator > 0);
		settle();
		assertEquals(String.valueOf(s.mScore), s.mScoreText.getText().toString());

		// An invalid swap swaps back; the only move left is hinted after 5 idle seconds.
		rig(true, 0, 8, 1, 8, 2, 7);
		settle();
		assertArrayEquals(new int[] { 2, 7, 2, 8 }, move);
		final GridObject a = s.mGrid[4][2], b = s.mGrid[5][2];
		score = s.mScore;
		drag(4, 2, 5, 2);
		settle();
		assertTrue(s.mGrid[4][2] == a && s.mGrid[5][2] == b && s.mScore == score);
		d.waitSeconds(6);
		assertTrue(s.mGrid[2][7].isAdviceEnabled && s.mGrid[2][8].isAdviceEnabled && s.mGrid[2][8].mSprite.getEntityModifierCount() > 0);
		final GridObject hinted = s.mGrid[2][8];
		drag(2, 7, 2, 8);
		d.waitSeconds(0.4);
		assertTrue(s.mScore > score && !hinted.isAdviceEnabled);
		settle();

		// A run through a shield (type 1) wears it down; one through the frozen corner thaws it.
		rig(true, 6, 6, 6, 8, 5, 7);
		s.mCells[6][6].type = 1;
		s.mCells[6][8].isFrozen = true;
		final int left = s.mCellsToDestroy;
		drag(5, 7, 6, 7);
		settle();
		assertEquals(0, s.mCells[6][6].type);
		assertTrue(s.mCells[6][6].mSprite.getTextureRegion().getAssetName().endsWith("cell_0.png"));
		assertEquals(left - 1, s.mCellsToDestroy);
		assertFalse(s.mCells[6][8].isFrozen);
		assertFalse(s.mGrid[6][8].mSprite.getTextureRegion().getAssetName().endsWith("_f.png"));

		// A run of 4 leaves a bomb in its middle; a tap fires it on the 3 x 3 around it.
		rig(true, 0, 4, 1, 4, 3, 4, 2, 5);
		drag(2, 5, 2, 4);
		settle();
		assertEquals(GridObjectAnimationEnum.BOMB, s.mGrid[2][4].animation);
		score = s.mScore;
		d.tap(2 * 110 + 72, 4 * 110 + 215);
		assertEquals(9 * 10 * s.mScoreMultiplicator, s.mScore - score);
		final Camera camera = d.activity.getEngine().getCamera();
		assertTrue("the bomb shakes the camera", camera.getXMin() != 0 || camera.getYMin() != 0);
		settle();
		assertTrue("and puts it back", camera.getXMin() == 0 && camera.getYMin() == 0);

		// A run of 5 leaves a line; swapped with a neighbour it clears its row and column.
		rig(true, 0, 4, 1, 4, 3, 4, 4, 4, 2, 5);
		drag(2, 5, 2, 4);
		settle();
		assertEquals(GridObjectAnimationEnum.LINE, s.mGrid[2][4].animation);
		score = s.mScore;
		drag(2, 5, 2, 4);
		d.waitSeconds(0.15);
		assertEquals(15 * 10 * s.mScoreMultiplicator, s.mScore - score);
		settle();

		// A run of 6 leaves a snowstorm; swapped with a fruit it sends a snowflake to every fruit of that type.
		rig(true, 0, 4, 1, 4, 3, 4, 4, 4, 5, 4, 2, 5);
		drag(2, 5, 2, 4);
		settle();
		assertEquals(GridObjectAnimationEnum.SNOWSTORM, s.mGrid[3][4].animation);
		rig(false, 3, 5, 0, 0, 4, 8, 1, 7);
		drag(3, 5, 3, 4);
		d.waitSeconds(0.15);
		assertEquals(4, d.screen().split("ice_custle_expl.png").length - 1);
		settle();

		// No move left: the board is reloaded with new fruit.
		rig(true);
		final GridObject first = s.mGrid[0][0], last = s.mGrid[6][8];
		d.waitSeconds(1.5);
		assertTrue(s.mGrid[0][0] != first && s.mGrid[6][8] != last);
		settle();
	}
}
