package com.bravitra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.EditText;

import com.bravitra.Device;
import com.bravitra.manager.LevelManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.model.Level;
import com.bravitra.scene.common.LevelSelectorTypeEnum;
import com.bravitra.scene.common.SceneType;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13, 14: the level editor, from the start on a device with no jamlevels folder yet; a saved level reopened with its ice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class LevelCreatorSceneTest {
	private Device d;

	private void tapCell(final int col, final int row, final int times) {
		for (int i = 0; i < times; i++) {
			d.tap(72 + 110 * col, 215 + 110 * row);
		}
	}

	@Test
	public void editNameSaveClear() {
		d = new Device();
		d.waitSeconds(1);
		SceneManager.getInstance().createLevelCreatorScene();
		d.waitSeconds(1);
		d.tap(720, 130); // SAVE with no name
		assertEquals("You should enter the name for a level", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "jamlevels").exists());

		tapCell(0, 0, 2); // shield 2
		tapCell(6, 8, 3); // no cell
		tapCell(2, 3, 4); // back to 0
		d.tap(100, 70); // ice on
		tapCell(1, 0, 1);
		d.tap(100, 70); // ice off
		tapCell(1, 0, 1); // frozen: type kept
		assertTrue(d.screen().contains("gfx/game/cell_frozen.png at 128,161"));

		d.tap(705, 59); // name button
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("mine");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		d.waitSeconds(0.5);
		d.tap(720, 130);
		assertEquals("mine successfully saved", ShadowToast.getTextOfLatestToast());
		final Level level = LevelManager.INSTANCE.loadLevel(LevelManager.CD_WORLD_NUMBER, "mine.xml", null, d.activity);
		assertEquals(600, level.time);
		for (int c = 0; c < 7; c++) {
			for (int r = 0; r < 9; r++) {
				final int type = c == 0 && r == 0 ? 2 : c == 6 && r == 8 ? 3 : 0;
				assertEquals(c + "," + r, type, level.cells[c][r].type);
				assertEquals(c == 1 && r == 0, level.cells[c][r].isFrozen);
			}
		}

		d.tap(520, 130); // CLEAR
		final String screen = d.screen();
		assertEquals(63, screen.split("cell_0.png").length - 1);
		assertFalse(screen.contains("cell_frozen"));
		d.back();
		assertEquals(SceneType.SCENE_MENU, SceneManager.getInstance().getCurrentSceneType());

		SceneManager.getInstance().createLevelSelectorScene(LevelSelectorTypeEnum.CREATE);
		d.waitSeconds(0.5);
		d.tap(70, 117); // mine.xml: its ice shows, ice mode takes it off and puts it back
		d.waitSeconds(1);
		ice(true);
		d.tap(100, 70);
		tapCell(1, 0, 1);
		ice(false);
		tapCell(1, 0, 1);
		d.tap(100, 70);
		tapCell(1, 0, 1);
		ice(true);
		d.tap(520, 130); // CLEAR restores the saved level
		ice(true);
	}

	/** The reopened level shows ice on cell 1,0 alone, or none. */
	private void ice(final boolean shown) {
		final String screen = d.screen();
		assertTrue(screen, screen.contains("text \"mine\""));
		assertEquals(screen, shown ? 1 : 0, screen.split("cell_frozen.png").length - 1);
		assertEquals(screen, shown, screen.contains("cell_frozen.png at 128,161"));
	}
}
