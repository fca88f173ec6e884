// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Regions sized from the asset images (bounds only); a missing asset throws IllegalArgumentException. */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	/**
	 * There is no check here; AndEngine throws IllegalStateException unless the path is empty or
	 * ends with a slash.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readSize(pAssetManager, path);
		// Only the image size is kept for build(), and no source is added to the atlas the way
		// AndEngine adds one.
		pAtlas.mSourceSizes.add(size);
		return new TextureRegion(path, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readSize(pAssetManager, path);
		pAtlas.mSourceSizes.add(size);
		return new TiledTextureRegion(path, size[0], size[1], pTileColumns, pTileRows);
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readSize(pContext.getAssets(), path);
		if (pX + size[0] > pAtlas.mWidth || pY + size[1] > pAtlas.mHeight) {
			throw new IllegalArgumentException(path + " does not fit in the " + pAtlas.mWidth + "x" + pAtlas.mHeight + " atlas at " + pX + "," + pY);
		}
		return new TextureRegion(path, size[0], size[1]);
	}

	private static int[] readSize(final AssetManager pAssetManager, final String pPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pAssetManager.open(pPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Missing asset: " + pPath, e);
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
