// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.engine.options.resolutionpolicy;

/** Nothing is drawn; the render view fills its parent whatever the ratio. */
public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
