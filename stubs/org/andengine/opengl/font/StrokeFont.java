// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.color.Color;

/** A font drawn with an outline; measured like its Font. */
public class StrokeFont extends Font {
	public StrokeFont(final FontManager pFontManager, final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final Color pColor, final float pStrokeWidth, final Color pStrokeColor) {
		super(pFontManager, pTexture, pTypeface, pSize, pAntiAlias, pColor);
	}
}
