// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture.region;

/** An asset image's place in an atlas: its size and its asset path. */
public class TextureRegion implements ITextureRegion {
	private final String mAssetName;
	private final float mWidth;
	private final float mHeight;

	public TextureRegion(final String pAssetName, final float pWidth, final float pHeight) {
		this.mAssetName = pAssetName;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public String getAssetName() {
		return this.mAssetName;
	}
}
