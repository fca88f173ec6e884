// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util.modifier.ease;

public class EaseBackInOut implements IEaseFunction {
	private static final EaseBackInOut INSTANCE = new EaseBackInOut();

	public static EaseBackInOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float t) {
		final float s = 1.70158f * 1.525f;
		final float u = t * 2;
		if (u < 1) {
			return 0.5f * u * u * ((s + 1) * u - s);
		}
		final float v = u - 2;
		return 0.5f * (v * v * ((s + 1) * v + s) + 2);
	}
}
