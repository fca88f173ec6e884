// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	public void loadTexture(final BitmapTextureAtlas pTexture) {
		pTexture.load();
	}
}
