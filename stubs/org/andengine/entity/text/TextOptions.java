// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	private final HorizontalAlign mHorizontalAlign;

	public TextOptions(final HorizontalAlign pHorizontalAlign) {
		// Nothing is drawn, so lines of different widths are not aligned to each other here.
		this.mHorizontalAlign = pHorizontalAlign;
	}

	public HorizontalAlign getHorizontalAlign() {
		return this.mHorizontalAlign;
	}
}
