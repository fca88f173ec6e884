/*
 * Level-editor cell that builds its own sprites and reports touches to a CellListener. The
 * constructor fills the base fields, then creates two sprites at the same grid position: a
 * background textured for the current type, and a frozen overlay one z level higher. A press on
 * either sprite reports (col, row) to the listener. updateCellType advances the type and replaces
 * mSprite with a new sprite. It neither detaches the old sprite nor attaches the new one, so both
 * steps are left to the caller.
 */
package com.bravitra.view;

import static com.bravitra.view.Constants.CELL_SIZE;
import static com.bravitra.view.Constants.CELL_Z_INDEX;
import static com.bravitra.view.Constants.GRID_OFFSET_X;
import static com.bravitra.view.Constants.GRID_OFFSET_Y;

import com.bravitra.manager.ResourcesManager;
import com.bravitra.scene.common.CellListener;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class EditableCell extends Cell {

    /**
     * Sprite thats shows our frozen cell when it's enabled.
     */
    public Sprite mFrozenSprite;
    /**
     * Receives every action-down touch on either sprite.
     */
    private CellListener listener;

    public EditableCell(final int type, final int col, final int row,
                        final boolean isFrozen,
                        final VertexBufferObjectManager vertexBufferObjectManager,
                        final CellListener listener) {
        // The no-arg base constructor creates no sprite, so both sprites are built below.
        super();
        this.type = type;
        this.col = col;
        this.row = row;
        this.isFrozen = isFrozen;
        this.listener = listener;

        initSprite(vertexBufferObjectManager);
        initFrozenSprite(vertexBufferObjectManager);
    }

    @SuppressWarnings("serial")
    private void initFrozenSprite(final VertexBufferObjectManager vertexBufferObjectManager) {
        // Uses the same position formula as the background sprite, so the overlay sits exactly
        // over it.
        mFrozenSprite = new Sprite(GRID_OFFSET_X + col * CELL_SIZE + 1, GRID_OFFSET_Y + row * CELL_SIZE + 1, ResourcesManager.INSTANCE.mCellFrozen, vertexBufferObjectManager) {

            @Override
            public boolean onAreaTouched(
                    final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    // col and row are read when the touch happens, not when the sprite is created.
                    listener.changeCellType(col, row);
                }
                // Returning true for every touch phase marks the event as handled, even when
                // nothing is reported.
                return true;
            }
        };
        // One level above the background, so the overlay draws on top of it.
        mFrozenSprite.setZIndex(CELL_Z_INDEX + 1);
    }

    @SuppressWarnings("serial")
    public void initSprite(final VertexBufferObjectManager vertexBufferObjectManager) {
        // The texture depends on the current type, which is why a type change needs a new sprite.
        mSprite = new Sprite(GRID_OFFSET_X + col * CELL_SIZE + 1, GRID_OFFSET_Y + row * CELL_SIZE + 1, ResourcesManager.INSTANCE.getCellByType(type), vertexBufferObjectManager) {

            @Override
            public boolean onAreaTouched(
                    final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    listener.changeCellType(col, row);
                }
                return true;
            }
        };
        mSprite.setZIndex(CELL_Z_INDEX);
    }

    public void updateCellType(final VertexBufferObjectManager vertexBufferObjectManager) {
        // For example, from CELL_2 (2) the type becomes 3 (NO_CELL); from 3 it wraps back to
        // CELL_0 (0).
        if (type != CellEnum.NO_CELL.type) {
            type++;
        } else
            type = CellEnum.CELL_0.type;

        initSprite(vertexBufferObjectManager);
    }

    public void updateFrozenType(final VertexBufferObjectManager vertexBufferObjectManager) {
        // Only the flag flips; this method does not show, hide or change mFrozenSprite.
        isFrozen = !isFrozen;
    }
}
