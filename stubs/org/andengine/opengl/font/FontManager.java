// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.font;

/** Nothing is rendered, so fonts need no loading beyond their Paint. */
public class FontManager {
	public void loadFont(final Font pFont) {
	}

	public void loadFonts(final Font... pFonts) {
	}
}
