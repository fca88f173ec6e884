package com.bravitra.scene;

import static com.bravitra.view.GridObjectAnimationEnum.BOMB;
import static com.bravitra.view.GridObjectAnimationEnum.LINE;
import static com.bravitra.view.GridObjectAnimationEnum.SNOWSTORM;

import android.content.Context;

import com.bravitra.Device;
import com.bravitra.manager.LevelScoreManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.model.LevelScoreStorage;
import com.bravitra.view.GridObject;
import com.bravitra.view.GridObjectAnimationEnum;

import org.robolectric.RuntimeEnvironment;

/** Plays arcade levels as a player: taps through the menus, swaps by drags, fires bonuses. */
class Arcade {
	/** Progress saved before the launch: world 1 levels 1..n open, 1..played played. */
	static void unlock(int n, int played) {
		Context app = RuntimeEnvironment.getApplication();
		LevelScoreStorage.LevelStatistics[] levels = LevelScoreStorage.getInstance(app).mWorlds[0].mLevels;
		for (int i = 0; i < n; i++) {
			levels[i].isUnlocked = true;
			levels[i].bestScore = i < played ? 1 : 0;
		}
		LevelScoreManager.INSTANCE.saveLevelStorage(app);
	}

	/** Main menu: ARCADE, world 1, level n; returns the board after its fall. */
	static GameArcadeScene open(Device d, int n) {
		d.waitSeconds(1);
		d.tap(520, 410);
		d.waitSeconds(3);
		d.tap(350, 285);
		d.waitSeconds(3);
		d.tap(75 + 150 * ((n - 1) % 5), 310 + 180 * ((n - 1) / 5));
		d.waitSeconds(6);
		return (GameArcadeScene) SceneManager.getInstance().getCurrentScene();
	}

	/** Plays until no shield is left; with hold > 0 the move hitting the last one waits for the clock to pass below hold. */
	static void win(Device d, GameArcadeScene s, float hold) {
		for (int i = 0; i < 200 && s.mCellsToDestroy > 0 && s.timeOverScene == null; i++) {
			int[] m = bestMove(s);
			if (m == null || s.mCellsToDestroy == 1 && m[4] >= 100 && s.currLevelTime > hold && hold > 0) {
				d.waitSeconds(1);
				continue;
			}
			d.drag(m[0] * 110 + 72, m[1] * 110 + 215, m[2] * 110 + 72, m[3] * 110 + 215);
			d.waitSeconds(3);
		}
		d.waitSeconds(1);
	}

	/** {col, row, col2, row2, score}: a swap, or a bonus to tap (col2, row2 the same cell). */
	private static int[] bestMove(GameArcadeScene s) {
		int[][] t = new int[7][9];
		for (int c = 0; c < 63; c++) {
			GridObject o = s.mGrid[c % 7][c / 7];
			t[c % 7][c / 7] = o == null || o.isInAction || o.type > 4 ? -1 : o.type;
		}
		int[] best = { 0, 0, 0, 0, -1 };
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 9; r++) {
				GridObject o = s.mGrid[c][r];
				if (o != null && o.type > 4 && !o.isInAction && o.animation != null) {
					GridObjectAnimationEnum a = o.animation;
					int score = 0;
					for (int x = 0; x < 63; x++) {
						int dc = Math.abs(x % 7 - c), dr = Math.abs(x / 7 - r);
						score += (a == BOMB ? dc < 2 && dr < 2 : a == LINE ? dc == 0 || dr == 0 : dc + dr == 0) ? weight(s, x % 7, x / 7) : 0;
					}
					// A bomb or a line fires on a touch, a snowstorm when a neighbour is dragged onto it.
					best = score > best[4] ? new int[] { a == SNOWSTORM ? c + (c < 6 ? 1 : -1) : c, r, c, r, score } : best;
				}
				for (int k = 0; k < 2; k++) {
					int c2 = c + 1 - k, r2 = r + k;
					if (c2 > 6 || r2 > 8 || t[c][r] < 0 || t[c2][r2] < 0 || s.mCells[c][r].isFrozen || s.mCells[c2][r2].isFrozen) {
						continue;
					}
					int x = t[c][r];
					t[c][r] = t[c2][r2];
					t[c2][r2] = x;
					int score = Math.max(runs(s, t, c, r), runs(s, t, c2, r2));
					t[c2][r2] = t[c][r];
					t[c][r] = x;
					best = score > best[4] ? new int[] { c, r, c2, r2, score } : best;
				}
			}
		}
		return best[4] < 0 ? null : best;
	}

	/** -1 when no run of 3 passes through (c, r), else the weight of its runs. */
	private static int runs(GameArcadeScene s, int[][] t, int c, int r) {
		int score = -1;
		for (int k = 0; k < 2; k++) {
			int a = 1, b = 1;
			while (c - a * (1 - k) >= 0 && r - a * k >= 0 && t[c - a * (1 - k)][r - a * k] == t[c][r]) a++;
			while (c + b * (1 - k) < 7 && r + b * k < 9 && t[c + b * (1 - k)][r + b * k] == t[c][r]) b++;
			for (int i = 1 - a; a + b > 3 && i < b; i++) {
				score = Math.max(score, 0) + weight(s, c + i * (1 - k), r + i * k);
			}
		}
		return score;
	}

	/** 100 on a shield, 10 below one (a removal there drops a new fruit onto it), less the farther from one. */
	private static int weight(GameArcadeScene s, int c, int r) {
		int w = 0;
		for (int x = 0; x < 63; x++) {
			int type = s.mCells[x % 7][x / 7].type, dc = Math.abs(x % 7 - c), dr = x / 7 - r;
			if (type == 1 || type == 2) {
				w = Math.max(w, dc == 0 && dr == 0 ? 100 : dc == 0 && dr < 0 ? 10 : 9 - dc - Math.abs(dr));
			}
		}
		return w;
	}
}
