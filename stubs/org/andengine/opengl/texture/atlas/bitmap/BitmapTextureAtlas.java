// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

/** An atlas of a fixed size; nothing is uploaded, so load and unload do nothing. */
public class BitmapTextureAtlas {
	final int mWidth;
	final int mHeight;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public void load() {
	}

	public void unload() {
	}
}
