// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture.region;

/** A rectangle of a texture atlas, taken from one asset image. */
public interface ITextureRegion {
	float getWidth();

	float getHeight();

	/** The asset path the region was loaded from, so a run can list what is on screen. */
	String getAssetName();
}
