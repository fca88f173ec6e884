/*
 * Drives the world map and the level list with taps, drags and back keys. Star counts are seeded
 * into the shared LevelScoreStorage before the menus first read them. The checks then find sprites
 * by asset name and look at their positions and tile frames. The sprites helper scans only the
 * direct children of the current scene, in child order.
 */
package com.bravitra.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravitra.Device;
import com.bravitra.manager.SceneManager;
import com.bravitra.model.LevelScoreStorage;
import com.bravitra.scene.common.SceneType;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 7: world map (banners locked by stars, drag scroll), level list tiles by stars, locked ones inert, back keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class ArcadeMapTest {
	/**
	 * Returns matches in the scene's child order, which the tile loop relies on to pair tile i
	 * with level i + 1.
	 */
	private static List<Sprite> sprites(final String asset) {
		final BaseScene scene = SceneManager.getInstance().getCurrentScene();
		final List<Sprite> found = new ArrayList<Sprite>();
		for (int i = 0; i < scene.getChildCount(); i++) {
			final Object e = scene.getChildByIndex(i);
			if (e instanceof Sprite && ((Sprite) e).getTextureRegion().getAssetName().endsWith(asset)) {
				found.add((Sprite) e);
			}
		}
		return found;
	}

	private static SceneType type() {
		return SceneManager.getInstance().getCurrentSceneType();
	}

	@Test
	public void mapListAndBack() {
		final Device d = new Device();
		final LevelScoreStorage storage = LevelScoreStorage.getInstance(d.activity);
		storage.mWorlds[0].stars = 45; // 40 stars open the second world
		storage.mWorlds[0].mLevels[0].stars = 3;
		storage.mWorlds[0].mLevels[1].stars = 1;
		d.waitSeconds(1);
		d.tap(520, 410);
		d.waitSeconds(3);
		assertEquals(SceneType.SCENE_LEVEL_MAP, type());
		assertTrue(d.screen().contains("text \"45\\300\""));
		// With 45 stars, the third banner alone uses the locked "L" asset: world 2 needs 40, world
		// 3 needs 80, and worlds 4 and 5 are always open.
		final String[] banners = { "world1.png", "world2.png", "world3L.png", "world4.png", "world5.png" };
		for (int i = 0; i < 5; i++) {
			final Sprite banner = sprites(banners[i]).get(0);
			assertEquals(40, banner.getX(), 0);
			// Banners stack 210 px apart from y = 210, so banner i sits at 210 + 210 * i, all at x
			// = 40.
			assertEquals(210 + 210 * i, banner.getY(), 0);
		}
		// A 200 px upward drag moves the map by exactly that much (210 to 10), and the reverse
		// drag restores it.
		d.drag(730, 1100, 730, 900);
		assertEquals(10, sprites("world1.png").get(0).getY(), 0);
		d.drag(730, 900, 730, 1100);
		assertEquals(210, sprites("world1.png").get(0).getY(), 0);
		d.tap(300, 700); // locked third world
		d.waitSeconds(3);
		assertEquals(SceneType.SCENE_LEVEL_MAP, type());
		d.tap(300, 280);
		d.waitSeconds(3);
		assertEquals(SceneType.SCENE_LEVEL_LIST, type());
		assertTrue(d.screen().contains("text \"45\\75\""));
		final List<Sprite> tiles = sprites("level.png");
		assertEquals(25, tiles.size());
		for (int i = 0; i < 25; i++) {
			// Level 1 (3 stars) shows frame 4, level 2 (1 star) frame 2, and level 3 (no stars
			// set) frame 1; the rest show frame 0. Rows of five step 180 px down from y = 240.
			assertEquals(i < 3 ? new int[] { 4, 2, 1 }[i] : 0, ((TiledSprite) tiles.get(i)).getCurrentTileIndex());
			assertEquals(240 + 180 * (i / 5), tiles.get(i).getY(), 0);
		}
		d.tap(525, 310); // locked level 4
		d.waitSeconds(1);
		assertEquals(SceneType.SCENE_LEVEL_LIST, type());
		d.back();
		d.waitSeconds(3);
		assertEquals(SceneType.SCENE_LEVEL_MAP, type());
		// Coming back from the list, the map is laid out again with its banners at x = 40.
		assertEquals(40, sprites("world1.png").get(0).getX(), 0);
		// The second back key returns to the main menu at once, without the wait the list needed.
		d.back();
		assertEquals(SceneType.SCENE_MENU, type());
		assertTrue(d.screen().contains("ARCADE"));
	}
}
