// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util.modifier.ease;

public class EaseExponentialIn implements IEaseFunction {
	private static final EaseExponentialIn INSTANCE = new EaseExponentialIn();

	public static EaseExponentialIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float t) {
		return t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
	}
}
