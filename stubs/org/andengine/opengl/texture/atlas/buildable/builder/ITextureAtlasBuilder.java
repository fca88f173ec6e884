// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

public interface ITextureAtlasBuilder<S, A> {
	/** Packs images of the given {width, height} sizes into an atlas of this size, or throws. */
	void build(int pAtlasWidth, int pAtlasHeight, List<int[]> pSourceSizes) throws TextureAtlasBuilderException;

	class TextureAtlasBuilderException extends Exception {
		public TextureAtlasBuilderException(final String pMessage) {
			super(pMessage);
		}
	}
}
