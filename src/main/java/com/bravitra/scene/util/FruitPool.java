/*
 * Pools GridObject instances that share one type, texture, buffer manager and listener, so pieces
 * are reused instead of rebuilt. New items start at column and row zero. Obtaining an item resets
 * its fields and sprite and re-attaches the sprite through the listener. Recycling does the
 * reverse: it detaches the sprite, then stops and hides it.
 */
package com.bravitra.scene.util;

import com.bravitra.scene.common.GridListener;
import com.bravitra.view.GridObject;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class FruitPool extends GenericPool<GridObject>{
	private TextureRegion mTextureRegion;
	private int mType;
	private VertexBufferObjectManager mVbom;
	private GridListener mListener;
	
	public FruitPool(TextureRegion pTextureRegion, int type, VertexBufferObjectManager vertexBufferObjectManager, GridListener listener)
	{
		// Checked once here because every allocated GridObject uses this one region.
		if (pTextureRegion == null)
			throw new IllegalArgumentException("The texture region must not be NULL");
		
		this.mTextureRegion = pTextureRegion;
		mVbom = vertexBufferObjectManager;
		mType = type;
		mListener = listener;
	}

	@Override
	protected GridObject onAllocatePoolItem() {
		return new GridObject(mType, 0, 0, mTextureRegion, mVbom, mListener);
	}
	
	@Override
	protected void onHandleRecycleItem(GridObject gridObject) {
		// Detaching goes through the listener, which owns the scene.
		gridObject.removeFromGrid();
		gridObject.mSprite.clearUpdateHandlers();
		gridObject.mSprite.clearEntityModifiers();
		gridObject.mSprite.setAlpha(1f);
		// Ignoring updates and hiding keep a pooled sprite inert until it is obtained again.
		gridObject.mSprite.setIgnoreUpdate(true);
		gridObject.mSprite.setVisible(false);
	}
	
	@Override
	protected void onHandleObtainItem(GridObject gridObject)
	{
		// setToDefault also clears the static selection shared by all pieces, so obtaining any
		// item cancels a pending selection.
		gridObject.setToDefault();
		gridObject.mSprite.reset();
		
		gridObject.addToGrid();
	}
}
