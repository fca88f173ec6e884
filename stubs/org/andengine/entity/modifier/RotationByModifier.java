// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Turns the entity by an angle (degrees) from the rotation it has when the modifier starts. */
public class RotationByModifier extends EntityModifier {
	private final float mAngle;
	private float mFrom;

	public RotationByModifier(final float pDuration, final float pAngle) {
		super(pDuration, null, null);
		this.mAngle = pAngle;
	}

	@Override
	protected void onModifierStarted(final IEntity pItem) {
		this.mFrom = pItem.getRotation();
		super.onModifierStarted(pItem);
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		pItem.setRotation(value(this.mFrom, this.mFrom + this.mAngle, pPercentage));
	}
}
