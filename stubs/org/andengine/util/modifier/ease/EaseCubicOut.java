// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util.modifier.ease;

public class EaseCubicOut implements IEaseFunction {
	private static final EaseCubicOut INSTANCE = new EaseCubicOut();

	public static EaseCubicOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float t) {
		final float u = t - 1;
		return u * u * u + 1;
	}
}
