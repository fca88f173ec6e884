// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.engine.options;

/** Nothing is drawn, so the setting is only accepted. */
public class RenderOptions {
	public void setDithering(final boolean pDithering) {
	}
}
