package com.bravitra.view;

import static com.bravitra.view.Constants.CELL_SIZE;
import static com.bravitra.view.Constants.CELL_Z_INDEX;
import static com.bravitra.view.Constants.GRID_OFFSET_X;
import static com.bravitra.view.Constants.GRID_OFFSET_Y;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Class for storing data about background cells
 */
public class Cell {


	/**
	 * Sprite thats shows our cell.
	 */
	public Sprite mSprite;
	/**
	 * Type of the cell, in this type we store resourse type of this cell
	 */
	public int type;
	/**
	 * Horisontal position in columns
	 */
	public int col;
	/**
	 * Vertical position in rows
	 */
	public int row;
	/**
	 * true if this cell is frozen. We can't select or swap GridObjects in cell.
	 */
	public boolean isFrozen;


	public Cell() {
		super();
	}

	public Cell(final int type, final int col, final int row,
	            final boolean isFrozen,
	            final TextureRegion textureRegion,
	            final VertexBufferObjectManager vertexBufferObjectManager) {
		super();
		this.type = type;
		this.col = col;
		this.row = row;
		this.isFrozen = isFrozen;

		// Pixel position is offset plus index times CELL_SIZE plus 1. Col 2, row 3 gives x
		// 17+220+1=238 and y 160+330+1=491.
		mSprite = new Sprite(GRID_OFFSET_X + col * CELL_SIZE + 1, GRID_OFFSET_Y + row * CELL_SIZE + 1, textureRegion, vertexBufferObjectManager);
		// Background cells have nothing to update, so they skip the update pass.
		mSprite.setIgnoreUpdate(true);
		mSprite.setZIndex(CELL_Z_INDEX);
	}

	/**
	 * Data-only constructor with no sprite. isFrozen is true only for the value 1.
	 */
	public Cell(final int type, final int col, final int row,
	            final int isFrozen) {
		this.type = type;
		this.col = col;
		this.row = row;
		this.isFrozen = isFrozen == 1;
	}

}
