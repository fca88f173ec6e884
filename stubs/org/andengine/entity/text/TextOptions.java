// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
		// The alignment only matters when lines of different widths are drawn.
	}
}
