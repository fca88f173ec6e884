// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Tile 0 normally, tile 1 while pressed; a release after a press on it is a click. */
public class ButtonSprite extends TiledSprite {
	private final OnClickListener mOnClickListener;
	private boolean mPressed;

	public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, null);
	}

	public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final OnClickListener pOnClickListener) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mOnClickListener = pOnClickListener;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		final boolean wasPressed = this.mPressed;
		// Unlike AndEngine's ButtonSprite, which ignores presses while disabled and then shows
		// tile 2, this stub has no disabled state, so any press-then-release clicks.
		this.mPressed = pSceneTouchEvent.isActionDown() || (pSceneTouchEvent.isActionMove() && wasPressed);
		this.setCurrentTileIndex(this.mPressed && this.getTileCount() > 1 ? 1 : 0);
		if (wasPressed && pSceneTouchEvent.isActionUp() && this.mOnClickListener != null) {
			this.mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
