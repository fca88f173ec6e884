// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Steps through its tiles over time while it updates; a run without loop stops on the last tile. */
public class AnimatedSprite extends TiledSprite {
	private boolean mAnimationRunning;
	private float mFrameSeconds;
	private boolean mLoop;
	private float mAnimationSeconds;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.animate(pFrameDurationEach, pLoop, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		this.mFrameSeconds = pFrameDurationEach / 1000f;
		this.mLoop = pLoop;
		this.mAnimationListener = pAnimationListener;
		this.mAnimationSeconds = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(0);
		if (pAnimationListener != null) {
			pAnimationListener.onAnimationStarted(this, pLoop ? -1 : 0);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			final IAnimationListener listener = this.mAnimationListener;
			final int count = this.getTileCount();
			this.mAnimationSeconds += pSecondsElapsed;
			int frame = (int) (this.mAnimationSeconds / this.mFrameSeconds);
			if (frame >= count && !this.mLoop) {
				this.mAnimationRunning = false;
				this.setFrame(count - 1, listener);
				if (listener != null) {
					listener.onAnimationFinished(this);
				}
			} else {
				if (frame >= count) {
					this.mAnimationSeconds %= count * this.mFrameSeconds;
					frame = (int) (this.mAnimationSeconds / this.mFrameSeconds) % count;
					if (listener != null) {
						listener.onAnimationLoopFinished(this, -1, -1);
					}
				}
				this.setFrame(frame, listener);
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	private void setFrame(final int pFrame, final IAnimationListener pListener) {
		final int old = this.getCurrentTileIndex();
		if (old != pFrame) {
			this.setCurrentTileIndex(pFrame);
			if (pListener != null) {
				pListener.onAnimationFrameChanged(this, old, pFrame);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
