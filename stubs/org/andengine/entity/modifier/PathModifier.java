// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Moves the entity along the points of a path at an even speed (time shared out by segment length). */
public class PathModifier extends EntityModifier {
	private final Path mPath;

	public PathModifier(final float pDuration, final Path pPath) {
		super(pDuration, null, null);
		this.mPath = pPath;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		final Path path = this.mPath;
		int i = path.mCount - 1;
		final float distance = pPercentage * path.mDistances[i];
		while (i > 1 && path.mDistances[i - 1] >= distance) {
			i--;
		}
		final float segment = path.mDistances[i] - path.mDistances[i - 1];
		final float part = segment == 0 ? 1 : (distance - path.mDistances[i - 1]) / segment;
		pItem.setPosition(value(path.mXs[i - 1], path.mXs[i], part), value(path.mYs[i - 1], path.mYs[i], part));
	}

	public static class Path {
		private final float[] mXs;
		private final float[] mYs;
		/** Length of the path from its first point to each point. */
		private final float[] mDistances;
		private int mCount;

		public Path(final int pLength) {
			this.mXs = new float[pLength];
			this.mYs = new float[pLength];
			this.mDistances = new float[pLength];
		}

		public Path to(final float pX, final float pY) {
			final int i = this.mCount++;
			this.mXs[i] = pX;
			this.mYs[i] = pY;
			if (i > 0) {
				this.mDistances[i] = this.mDistances[i - 1] + (float) Math.hypot(pX - this.mXs[i - 1], pY - this.mYs[i - 1]);
			}
			return this;
		}
	}
}
