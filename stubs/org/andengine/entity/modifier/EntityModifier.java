// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Carries an entity's values from start to end over its duration. onModifierStarted fires on the
 * first update and onModifierFinished on the update that reaches the end, once each; the final
 * values are exactly the end values.
 */
public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	private final IEntityModifierListener mListener;
	private float mSecondsElapsed;
	private boolean mStarted;
	protected boolean mFinished;

	protected EntityModifier(final float pDuration, final IEaseFunction pEaseFunction, final IEntityModifierListener pListener) {
		this.mDuration = pDuration;
		this.mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
		this.mListener = pListener;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pItem);
		}
		final float used = this.onManagedUpdate(pSecondsElapsed, pItem);
		if (this.mFinished) {
			this.onModifierFinished(pItem);
		}
		return used;
	}

	/** Advances time, sets mFinished at the end and returns the seconds used. */
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float left = this.mDuration - this.mSecondsElapsed;
		this.mFinished = pSecondsElapsed >= left;
		this.mSecondsElapsed = this.mFinished ? this.mDuration : this.mSecondsElapsed + pSecondsElapsed;
		this.onSetValues(pItem, this.mFinished ? 1 : this.mEaseFunction.getPercentage(this.mSecondsElapsed / this.mDuration));
		return Math.min(pSecondsElapsed, left);
	}

	protected void onSetValues(final IEntity pItem, final float pPercentage) {
	}

	protected static float value(final float pFrom, final float pTo, final float pPercentage) {
		return pPercentage == 1 ? pTo : pFrom + (pTo - pFrom) * pPercentage;
	}

	protected void onModifierStarted(final IEntity pItem) {
		if (this.mListener != null) {
			this.mListener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final IEntity pItem) {
		if (this.mListener != null) {
			this.mListener.onModifierFinished(this, pItem);
		}
	}
}
