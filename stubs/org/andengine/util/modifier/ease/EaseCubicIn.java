// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util.modifier.ease;

public class EaseCubicIn implements IEaseFunction {
	private static final EaseCubicIn INSTANCE = new EaseCubicIn();

	public static EaseCubicIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float t) {
		return t * t * t;
	}
}
