// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.color.Color;

/**
 * Measures text from the font's size alone (nothing is drawn): an average glyph is 0.6 of the size
 * wide and a line 1.2 of it high. Paint's measures are not used, as the host's plain graphics mode
 * only counts characters.
 */
public class Font {
	private final float mSize;

	public Font(final FontManager pFontManager, final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final Color pColor) {
		this.mSize = pSize;
	}

	public void unload() {
	}

	public float getLineHeight() {
		return this.mSize * 1.2f;
	}

	public float getStringWidth(final String pText) {
		return pText.length() * this.mSize * 0.6f;
	}
}
