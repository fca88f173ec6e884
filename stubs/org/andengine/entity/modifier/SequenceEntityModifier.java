// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifiers one after another; time left over by one goes on into the next. */
public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mIndex;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		super(0, null, null);
		this.mModifiers = pModifiers;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float left = pSecondsElapsed;
		while (this.mIndex < this.mModifiers.length) {
			left -= this.mModifiers[this.mIndex].onUpdate(left, pItem);
			if (!this.mModifiers[this.mIndex].isFinished()) {
				break;
			}
			this.mIndex++;
		}
		this.mFinished = this.mIndex == this.mModifiers.length;
		return pSecondsElapsed - left;
	}
}
