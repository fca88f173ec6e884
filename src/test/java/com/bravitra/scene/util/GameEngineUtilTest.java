package com.bravitra.scene.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravitra.view.Cell;
import com.bravitra.view.GridObject;
import com.bravitra.view.GridObjectAnimationEnum;

import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;

/** Run counting and the move finder behind the hint and the reload. */
public class GameEngineUtilTest {
	private final GameEngineUtil util = new GameEngineUtil();
	private final GridObject[][] grid = new GridObject[7][9];
	private final Cell[][] cells = new Cell[7][9];
	private int[] advice;

	/** A board without runs or moves (types 0..3); type 4 goes where a case wants it. */
	private void board(final int... fours) {
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 9; r++) {
				grid[c][r] = new GridObject((c + 2 * r) % 4, c, r, new TextureRegion("fruit", 108, 108), null, null);
				cells[c][r] = new Cell(0, c, r, 0);
			}
		}
		for (int i = 0; i < fours.length; i += 2) {
			grid[fours[i]][fours[i + 1]].type = 4;
		}
	}

	private boolean find() {
		advice = null;
		return util.isPossibleGridMatches(grid, cells, (c, r, c2, r2) -> advice = new int[] { c, r, c2, r2 });
	}

	@Test
	public void runsAreCountedFromTheirFirstFruit() {
		board(1, 2, 2, 2, 3, 2, 4, 2, 3, 3, 3, 4, 3, 5);
		assertEquals(4, util.getMatchCountHorizontal(1, 2, grid));
		assertEquals(3, util.getMatchCountHorizontal(2, 2, grid));
		assertEquals(4, util.getMatchCountVertical(3, 2, grid));
		// A run below the first fruit of its type is reported only from that first fruit.
		assertEquals(1, util.getMatchCountVertical(3, 3, grid));
		grid[3][2].isInAction = true; // a falling or fading fruit ends a run
		assertEquals(2, util.getMatchCountHorizontal(1, 2, grid));
		grid[3][2].isInAction = false;
		grid[2][2].animation = GridObjectAnimationEnum.BOMB; // a bonus on the board is no fruit
		assertEquals(1, util.getMatchCountHorizontal(1, 2, grid));
		grid[2][2].qtyToRemoveWithMe = 4; // ...but the run that is making it still counts it
		assertEquals(4, util.getMatchCountHorizontal(1, 2, grid));
		grid[1][2] = null;
		assertEquals(1, util.getMatchCountHorizontal(1, 2, grid));
	}

	@Test
	public void moveFinderAdvisesTheSwapThatMakesARun() {
		board();
		assertFalse(find());
		assertNull(advice);
		board(0, 8, 1, 8, 2, 7); // down into a row
		assertTrue(find());
		assertArrayEquals(new int[] { 2, 7, 2, 8 }, advice);
		board(0, 0, 1, 0, 3, 0); // sideways into a row
		assertTrue(find());
		assertArrayEquals(new int[] { 2, 0, 3, 0 }, advice);
		board(1, 0, 2, 1, 2, 2); // sideways into a column
		assertTrue(find());
		assertArrayEquals(new int[] { 1, 0, 2, 0 }, advice);
		board(5, 3, 5, 5, 6, 4); // the last column
		assertTrue(find());
		assertArrayEquals(new int[] { 5, 4, 6, 4 }, advice);
		cells[6][4].isFrozen = true; // frozen fruit cannot be swapped
		assertFalse(find());
		grid[4][6].isInAction = true; // nothing is advised while the board moves
		assertTrue(find());
		assertArrayEquals(new int[] { 4, 6, GameEngineUtil.NULLCELL, GameEngineUtil.NULLCELL }, advice);
	}
}
