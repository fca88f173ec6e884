// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util.color;

/** An RGB colour with 0..1 components; nothing is drawn, so the values are not kept. */
public class Color {
	public static final Color WHITE = new Color(1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color YELLOW = new Color(1, 1, 0);

	public Color(final float pRed, final float pGreen, final float pBlue) {
	}
}
