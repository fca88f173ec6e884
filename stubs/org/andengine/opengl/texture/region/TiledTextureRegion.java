// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture.region;

/** An asset image cut into columns x rows equal tiles; its own size is one tile's. */
public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final ITextureRegion[] mTiles;

	public TiledTextureRegion(final String pAssetName, final float pImageWidth, final float pImageHeight, final int pTileColumns, final int pTileRows) {
		super(pAssetName, pImageWidth / pTileColumns, pImageHeight / pTileRows);
		this.mTiles = new ITextureRegion[pTileColumns * pTileRows];
		for (int i = 0; i < this.mTiles.length; i++) {
			this.mTiles[i] = new TextureRegion(pAssetName, this.getWidth(), this.getHeight());
		}
	}

	@Override
	public int getTileCount() {
		return this.mTiles.length;
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return this.mTiles[pTileIndex];
	}
}
