// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.List;

/** Binary-tree packing: largest images first, each into the smallest free rectangle it fits, which is then split in two. */
public class BlackPawnTextureAtlasBuilder<S, A> implements ITextureAtlasBuilder<S, A> {
	private final int mBorderSpacing;
	private final int mSourceSpacing;
	private final int mSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pBorderSpacing, final int pSourceSpacing, final int pSourcePadding) {
		this.mBorderSpacing = pBorderSpacing;
		this.mSourceSpacing = pSourceSpacing;
		this.mSourcePadding = pSourcePadding;
	}

	@Override
	public void build(final int pAtlasWidth, final int pAtlasHeight, final List<int[]> pSourceSizes) throws TextureAtlasBuilderException {
		final List<int[]> sizes = new ArrayList<int[]>(pSourceSizes);
		sizes.sort((a, b) -> Math.max(b[0], b[1]) - Math.max(a[0], a[1]));
		// Spacing lies between images only, so the free area gets one spacing back.
		final List<int[]> free = new ArrayList<int[]>();
		free.add(new int[] { pAtlasWidth - 2 * this.mBorderSpacing + this.mSourceSpacing, pAtlasHeight - 2 * this.mBorderSpacing + this.mSourceSpacing });
		for (final int[] size : sizes) {
			final int w = size[0] + 2 * this.mSourcePadding + this.mSourceSpacing;
			final int h = size[1] + 2 * this.mSourcePadding + this.mSourceSpacing;
			int[] best = null;
			for (final int[] rect : free) {
				if (rect[0] >= w && rect[1] >= h && (best == null || rect[0] * (long) rect[1] < best[0] * (long) best[1])) {
					best = rect;
				}
			}
			if (best == null) {
				throw new TextureAtlasBuilderException("A " + size[0] + "x" + size[1] + " image does not fit in the " + pAtlasWidth + "x" + pAtlasHeight + " atlas");
			}
			free.remove(best);
			final int dW = best[0] - w;
			final int dH = best[1] - h;
			if (dW > dH) {
				free.add(new int[] { dW, best[1] });
				free.add(new int[] { w, dH });
			} else {
				free.add(new int[] { dW, h });
				free.add(new int[] { best[0], dH });
			}
		}
	}
}
