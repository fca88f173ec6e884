// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** A ScaleModifier about the given scale centre. */
public class ScaleAtModifier extends ScaleModifier {
	private final float mScaleCenterX;
	private final float mScaleCenterY;

	public ScaleAtModifier(final float pDuration, final float pFromScale, final float pToScale, final float pScaleCenterX, final float pScaleCenterY) {
		super(pDuration, pFromScale, pToScale);
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentage) {
		pItem.setScaleCenter(this.mScaleCenterX, this.mScaleCenterY);
		super.onSetValues(pItem, pPercentage);
	}
}
