// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture;

/** Filtering settings; nothing is drawn, so they are only names. */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
