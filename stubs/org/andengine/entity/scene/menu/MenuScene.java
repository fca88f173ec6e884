// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

/**
 * A scene of menu items: a press (or a move onto an item) selects it, the release unselects it and
 * reports the click; a touch that nothing handles unselects the selected item.
 */
public class MenuScene extends Scene {
	private final Camera mCamera;
	private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuItem mSelectedMenuItem;

	public MenuScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		this.mMenuItems.add(pMenuItem);
		this.attachChild(pMenuItem);
		this.registerTouchArea(pMenuItem);
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	/** Lays the items out top to bottom, each centred across, the column centred in the camera's rectangle. */
	public void buildAnimations() {
		float height = 0;
		for (final IMenuItem item : this.mMenuItems) {
			height += item.getHeight();
		}
		float y = this.mCamera.getYMin() + (this.mCamera.getHeight() - height) / 2;
		for (final IMenuItem item : this.mMenuItems) {
			item.setPosition(this.mCamera.getXMin() + (this.mCamera.getWidth() - item.getWidth()) / 2, y);
			y += item.getHeight();
		}
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
		if (!handled && this.mSelectedMenuItem != null) {
			this.mSelectedMenuItem.onUnselected();
			this.mSelectedMenuItem = null;
		}
		return handled;
	}

	@Override
	protected boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (!this.mMenuItems.contains(pTouchArea)) {
			return false;
		}
		final IMenuItem item = (IMenuItem) pTouchArea;
		if (this.mSelectedMenuItem != item) {
			if (this.mSelectedMenuItem != null) {
				this.mSelectedMenuItem.onUnselected();
			}
			item.onSelected();
			this.mSelectedMenuItem = item;
		}
		if (!pSceneTouchEvent.isActionUp()) {
			return true;
		}
		item.onUnselected();
		this.mSelectedMenuItem = null;
		return this.mOnMenuItemClickListener != null && this.mOnMenuItemClickListener.onMenuItemClicked(this, item, pTouchAreaLocalX, pTouchAreaLocalY);
	}

	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}
}
