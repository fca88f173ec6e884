/*
 * Drives the level selector through a simulated Device: two bundled world-1 levels are copied into
 * jamlevels on external storage, and scenes are created directly through the SceneManager
 * singleton. Taps, drags, back presses and text dumps of the screen go through the Device held in
 * the field d. Each check reads the dump or the current scene type. The steps must run in order,
 * since later selectors and the camera checks depend on the files and on the pans done before
 * them.
 */
package com.bravitra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bravitra.Device;
import com.bravitra.manager.LevelManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.scene.common.LevelSelectorTypeEnum;
import com.bravitra.scene.common.SceneType;

import java.io.File;
import java.nio.file.Files;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 14: the selector lists jamlevels/, opens a level in the editor (CREATE) or plays it (PLAY), pans on drag, unpans on back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class LevelSelectorSceneTest {
	/**
	 * Set only inside listEditPlay, so tapLabel can run only after that test has created it.
	 */
	private Device d;

	/** Taps the middle of the listed label, wherever the camera is. */
	private void tapLabel(final String label) {
		final Camera camera = d.activity.getEngine().getCamera();
		final BaseScene scene = SceneManager.getInstance().getCurrentScene();
		for (int i = 0; i < scene.getChildCount(); i++) {
			final IEntity e = scene.getChildByIndex(i);
			if (e instanceof Text && label.equals(((Text) e).getText().toString())) {
				// Subtracting the camera's top-left turns scene coordinates into screen
				// coordinates, so the tap still hits after the PLAY list has been dragged. The
				// small offsets move the tap inside the label from its top-left corner.
				d.tap(e.getX() + 20 - camera.getXMin(), e.getY() + 17 - camera.getYMin());
				d.waitSeconds(1);
				return;
			}
		}
		throw new AssertionError("not listed: " + label);
	}

	@Test
	public void listEditPlay() throws Exception {
		d = new Device();
		d.waitSeconds(1);
		final File dir = new File(Environment.getExternalStorageDirectory(), "jamlevels");
		// This must come before the copies, because Files.copy throws when the target folder does
		// not exist.
		LevelManager.INSTANCE.writeScoreToFile("x", 1, 2); // makes the folder and scores.txt
		for (int i = 1; i <= 2; i++) { // shields at 6,0 / 5,3 / 2,6 in 1.xml
			Files.copy(d.activity.getAssets().open("levels/world1/" + i + ".xml"), new File(dir, "w" + i + ".xml").toPath());
		}
		SceneManager.getInstance().createLevelSelectorScene(LevelSelectorTypeEnum.CREATE);
		d.waitSeconds(0.5);
		String screen = d.screen();
		assertTrue(screen, screen.contains("text \"CREATE NEW\"") && screen.contains("text \"w2.xml\""));
		// scores.txt sits in the same folder, so this shows that the listing leaves out files
		// other than levels.
		assertFalse(screen.contains("scores.txt"));
		tapLabel("w1.xml");
		screen = d.screen();
		assertEquals(SceneType.SCENE_CREATE_LEVEL, SceneManager.getInstance().getCurrentSceneType());
		// The editor titles the level with its file name minus .xml.
		assertTrue(screen, screen.contains("text \"w1\"") && screen.contains("cell_1.png at 678,161") && screen.contains("cell_1.png at 238,821"));
		d.back();
		// A fresh selector is created here rather than relying on where back leads.
		SceneManager.getInstance().createLevelSelectorScene(LevelSelectorTypeEnum.CREATE);
		tapLabel("CREATE NEW");
		screen = d.screen();
		// split gives one piece more than the number of matches when the dump doesn't end with
		// one, so 64 pieces means 63 cell_0.png sprites.
		assertTrue(screen, screen.split("cell_0.png").length == 64 && screen.contains("text \"\" at -400,30"));
		d.back();

		SceneManager.getInstance().createLevelSelectorScene(LevelSelectorTypeEnum.PLAY);
		assertFalse(d.screen().contains("CREATE NEW"));
		final Camera camera = d.activity.getEngine().getCamera();
		// The camera starts centred at 640, half the 1280 height. Dragging up 400 pixels, from
		// 1200 to 800, moves the centre to 1040, one to one with the finger.
		d.drag(400, 1200, 400, 800);
		assertEquals(1040, camera.getCenterY(), 0.1);
		d.back(); // the menu is drawn with the camera put back
		assertEquals(640, camera.getCenterY(), 0.1);
		SceneManager.getInstance().createLevelSelectorScene(LevelSelectorTypeEnum.PLAY);
		// The list is panned again so that the tap must allow for a moved camera, and so the next
		// assertion shows that starting a level also resets the camera.
		d.drag(400, 1200, 400, 800);
		tapLabel("w1.xml");
		assertEquals(640, camera.getCenterY(), 0.1);
		final GameArcadeScene game = (GameArcadeScene) SceneManager.getInstance().getCurrentScene();
		assertEquals(47, GameArcadeScene.mWorldNumber);
		// There is one cell to destroy for each of the three shields noted for 1.xml above.
		assertEquals(1 + 1 + 1, game.mCellsToDestroy);
		// Unlike the editor's title, the game shows the file name with its extension.
		assertTrue(d.screen().contains("text \"w1.xml\""));
	}
}
