// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

/**
 * The root of what is shown. A child scene gets updates and touches first; when modal for updates
 * it stops this scene's own updates, when modal for touch it keeps unhandled touches from this
 * scene.
 */
public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void unregisterTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.remove(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setBackground(final Background pBackground) {
		// Only drawing would differ.
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		// Only drawing would differ.
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public void setChildScene(final Scene pChildScene) {
		this.setChildScene(pChildScene, false, false, false);
	}

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		this.mChildScene = null;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mChildScene == null || !this.mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (this.mChildScene != null) {
			this.mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * The child scene first, then the touch areas holding the point in the order they were
	 * registered (only those shown and attached under this scene) until one handles it, then the
	 * scene touch listener.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (this.mChildScene != null) {
			if (this.mChildScene.onSceneTouchEvent(pSceneTouchEvent)) {
				return true;
			}
			if (this.mChildSceneModalTouch) {
				return false;
			}
		}
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		for (final ITouchArea area : new ArrayList<ITouchArea>(this.mTouchAreas)) {
			if (this.isShown(area) && area.contains(x, y)) {
				final float[] local = area instanceof IEntity ? ((IEntity) area).convertSceneToLocalCoordinates(x, y) : new float[] { x, y };
				if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1]) || this.onAreaTouched(pSceneTouchEvent, area, local[0], local[1])) {
					return true;
				}
			}
		}
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	/** Called when a touch area did not handle a touch itself (menu scenes handle their items here). */
	protected boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	private boolean isShown(final ITouchArea pTouchArea) {
		if (pTouchArea instanceof IEntity) {
			for (IEntity entity = (IEntity) pTouchArea; entity != this; entity = entity.getParent()) {
				if (entity == null || !entity.isVisible()) {
					return false;
				}
			}
		}
		return true;
	}
}
