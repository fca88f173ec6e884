// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
	private final float mFrom;
	private final float mTo;

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		super(pDuration, null, null);
		this.mFrom = pFromAlpha;
		this.mTo = pToAlpha;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		pItem.setAlpha(value(this.mFrom, this.mTo, pPercentage));
	}
}
