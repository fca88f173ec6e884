package com.bravitra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bravitra.model.Level;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15 (writeScoreToFile has no caller in the game) and LevelManager's external-storage rules. */
@RunWith(RobolectricTestRunner.class)
public class LevelManagerTest {
	private final File dir = new File(Environment.getExternalStorageDirectory(), "jamlevels");

	@Test
	public void scoresAreAppendedAndKeptOutOfTheLevelList() throws Exception {
		assertTrue(LevelManager.INSTANCE.getAllLevels().isEmpty()); // no folder yet
		LevelManager.INSTANCE.writeScoreToFile("World 1 Level 3", 1200, 45);
		LevelManager.INSTANCE.writeScoreToFile("b", 7, 0);
		assertEquals("{World 1 Level 3|1200|45}{b|7|0}", Files.readString(new File(dir, "scores.txt").toPath()));
		new File(dir, "a.xml").createNewFile();
		new File(dir, "sub").mkdir();
		assertEquals(Set.of("a.xml"), LevelManager.INSTANCE.getAllLevels());
	}

	@Test
	public void missingOrUnwritableFilesAreRefusedWithoutACrash() {
		// world 47 reads external storage (no activity needed) and a missing file gives an empty grid
		final Level level = LevelManager.INSTANCE.loadLevel(LevelManager.CD_WORLD_NUMBER, "none.xml", null, null);
		assertEquals(0, level.time);
		assertNull(level.cells[3][4]);
		new File(dir, "d.xml").mkdirs(); // the name is taken by a folder
		assertFalse(LevelManager.INSTANCE.saveLevel("d", null, RuntimeEnvironment.getApplication()));
	}
}
