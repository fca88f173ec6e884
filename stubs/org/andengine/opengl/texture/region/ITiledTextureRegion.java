// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture.region;

/** An asset image cut into equal tiles, counted row by row. */
public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();

	ITextureRegion getTextureRegion(int pTileIndex);
}
