// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.scene.background;

public class Background {
	public Background(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		// The colour would only matter when drawing.
	}
}
