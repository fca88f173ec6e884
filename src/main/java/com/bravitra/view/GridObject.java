/*
 * A piece on the play grid: a type, a (col, row) slot, and a touchable sprite placed at
 * GRID_OFFSET + index * CELL_SIZE + 1. One selection is shared by every instance through the
 * static selectedCol and selectedRow. A press on a piece records it. A press or drag onto a piece
 * exactly one step away asks the GridListener to swap the two and clears the selection.
 * startBonusAnimation swaps in an animated sprite whose tap triggers the bonus. The two scale
 * methods call each other so the advice pulse loops while isAdviceEnabled stays true.
 */
package com.bravitra.view;

import static com.bravitra.view.Constants.BONUS_OBJECT_ANIMATION_TIME;
import static com.bravitra.view.Constants.CELL_SIZE;
import static com.bravitra.view.Constants.GRID_OBJECT_Z_INDEX;
import static com.bravitra.view.Constants.GRID_OFFSET_X;
import static com.bravitra.view.Constants.GRID_OFFSET_Y;

import com.bravitra.scene.common.GridListener;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class GridObject {

    /**
     * The sentinel is off the grid, so its distance to any real slot is at least 2 and it can
     * never count as adjacent. For example, from (0,0) the distance is |-1-0| + |-1-0| = 2.
     */
    public static final int DEFAULT_COL_ROW = -1;
    public static int selectedCol = DEFAULT_COL_ROW;
    public static int selectedRow = DEFAULT_COL_ROW;
    /** Sprite that shows our cell. */
    public Sprite mSprite;
    /** Listener for callback swap and remove methods */
    public GridListener listener;
    /**
     * Type of this object.
     */
    public int type;
    /**
     * Horisontal coordinate of this object
     */
    public int col;
    /**
     * Vertical coordinate of the object
     */
    public int row;
    /** boolean field that we use to lock swapping two grid objects */
    public boolean isInAction = false;
    /** Previous row of this object */
    public int prevRow = DEFAULT_COL_ROW;
    /**
     * Amount of Grid objects we need remove with this one (used when we remove
     * row or column)
     */
    public int qtyToRemoveWithMe = 0;
    /** Marks the beginning of a bonus action animation */
    public GridObjectAnimationEnum animation;
    public GridObject[] associatedObjects;
    /** Is the image for this hint enabled? */
    public boolean isAdviceEnabled;
    /** In column there is a lot of objects. Mark last to fall */
    public boolean isLastToFallInRow = true;

    public GridObject(final int type, final int col, final int row,
                      final ITextureRegion textureRegion,
                      final VertexBufferObjectManager vertexBufferObjectManager,
                      final GridListener listener) {
        super();
        this.type = type;
        this.col = col;
        this.row = row;
        this.listener = listener;

        // The anonymous subclass lets each piece handle its own touches, using the shared static
        // selection.
        mSprite = new Sprite(GRID_OFFSET_X + col * CELL_SIZE + 1, GRID_OFFSET_Y + row * CELL_SIZE + 1, textureRegion, vertexBufferObjectManager) {

            @Override
            public boolean onAreaTouched(
                    final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // Moving pieces and pieces with a bonus animation ignore touches. The touch is
                // still consumed by returning true.
                if (!isInAction && animation == null) {
                    // Accepting move events lets a drag from the selected piece onto its neighbour
                    // trigger the swap without lifting the finger.
                    if (pSceneTouchEvent.isActionDown()
                            || pSceneTouchEvent.isActionMove()) {
                        // Check if the selected Grid Object is close enough
                        if (Math.abs(selectedCol - GridObject.this.col)
                                + Math.abs(selectedRow - GridObject.this.row) == 1) {
                            // Reached only when the Manhattan distance is exactly 1. For example,
                            // selection (2,3) and this piece (3,3) give 1 + 0 = 1, so
                            // swap(2,3,3,3) is sent; a piece at (3,4) gives 2 and is skipped.
                            listener.swap(selectedCol, selectedRow,
                                    GridObject.this.col, GridObject.this.row);
                            // Clearing the selection stops later move events in the same drag from
                            // sending a second swap.
                            selectedCol = DEFAULT_COL_ROW;
                            selectedRow = DEFAULT_COL_ROW;
                        } else {
                            // Only a press starts a new selection; dragging over non-adjacent
                            // pieces keeps the current one.
                            if (pSceneTouchEvent.isActionDown()) {
                                selectedRow = GridObject.this.row;
                                selectedCol = GridObject.this.col;
                            }
                        }
                    }
                }
                return true;
            }
        };

        mSprite.setZIndex(GRID_OBJECT_Z_INDEX);
        // With culling on, the engine can skip drawing the sprite while it is outside the camera.
        mSprite.setCullingEnabled(true);
    }

    /**
     * Sets the slot and moves the sprite there at once, with no animation.
     */
    public void updatePosition(final int newCol, final int newRow) {
        col = newCol;
        row = newRow;
        mSprite.setPosition(GRID_OFFSET_X + newCol * CELL_SIZE + 1, GRID_OFFSET_Y + newRow * CELL_SIZE + 1);
    }

    public void refreshPosition() {
        // No running modifier means any movement has ended, so the lock is released. While a
        // modifier is still active, isInAction keeps whatever value it had.
        if (mSprite.getEntityModifierCount() == 0) {
            isInAction = false;
        }
        // Snaps the sprite to its slot and shows it only when unlocked, so a movement still
        // running is not cut short.
        if (!isInAction) {
            mSprite.setPosition(GRID_OFFSET_X + col * CELL_SIZE + 1, GRID_OFFSET_Y + row * CELL_SIZE + 1);
            mSprite.setVisible(true);
        }
    }

    /**
     * Replaces mSprite with an AnimatedSprite built from the current animation value, so animation
     * must be set before calling. The old sprite is not detached here. The new one is attached
     * through the listener and cycles its frames every BONUS_OBJECT_ANIMATION_TIME ms.
     */
    @SuppressWarnings("serial")
    public void startBonusAnimation(final VertexBufferObjectManager vertexBufferObjectManager) {
        // create animation sprite
        mSprite = new AnimatedSprite(GRID_OFFSET_X + col * CELL_SIZE + 1, GRID_OFFSET_Y + row * CELL_SIZE + 1, GridObjectAnimationEnum.getAnimationTexture(animation), vertexBufferObjectManager) {

            @Override
            public boolean onAreaTouched(
                    final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // Unlike the plain sprite, a press here triggers the bonus, so only move events
                // can select a bonus piece or swap it.
                if (!isInAction) {
                    if (pSceneTouchEvent.isActionMove()) {
                        // Check if the selected Grid Object is close enough
                        if (Math.abs(selectedCol - col)
                                + Math.abs(selectedRow - row) == 1) {
                            listener.swap(selectedCol, selectedRow, col, row);
                            selectedCol = DEFAULT_COL_ROW;
                            selectedRow = DEFAULT_COL_ROW;
                        } else {
                            // Any non-adjacent move selects this piece, so merely dragging across
                            // it changes the selection.
                            selectedRow = row;
                            selectedCol = col;
                        }
                    } else if (pSceneTouchEvent.isActionDown()) {
                        // sprite tapped! Realise
                        if (animation != GridObjectAnimationEnum.SNOWSTORM) {
                            // SNOWSTORM is never triggered by a tap. Any other kind is sent to the
                            // listener with this slot, and animation is cleared after the call.
                            listener.realizeBonus(col, row, animation);
                            animation = null;
                        }
                    }
                }
                return true;
            }
        };
        mSprite.setZIndex(GRID_OBJECT_Z_INDEX);
        // set its parameters
        qtyToRemoveWithMe = 0;
        isInAction = false;
        type = GridObjectEnum.ANIMATION.type;

        // The new sprite enters the scene here; the old one, if still attached, must be removed
        // separately.
        listener.attachToGrid(mSprite);

        ((AnimatedSprite) mSprite).animate(BONUS_OBJECT_ANIMATION_TIME);
    }

    /**
     * Changes only the logical slot; the sprite stays where it is until refreshPosition or
     * updatePosition moves it.
     */
    public void updateCellData(final int newCol, final int newRow) {
        col = newCol;
        row = newRow;
    }

    /**
     * Waits delay, then shrinks the sprite from 1 to 0.78 over 0.65. When that finishes, it hands
     * off to startScaleAnimationFrom if advice is still on; otherwise it snaps the scale back to
     * 1. Turning advice off therefore ends the pulse at the next half cycle.
     */
    public void startScaleAnimation(final float delay) {
        mSprite.registerEntityModifier(new SequenceEntityModifier(
                new DelayModifier(delay), new ScaleModifier(
                0.65f, 1f, 0.78f, 1f, 0.78f) {
            @Override
            protected void onModifierFinished(final IEntity pItem) {
                super.onModifierFinished(pItem);
                if (isAdviceEnabled) {
                    startScaleAnimationFrom();
                } else {
                    mSprite.setScale(1f);
                }
            }
        }));
    }

    /**
     * Scales from 0.78 back to 1.0, then restarts the pulse with no delay while advice stays
     * enabled.
     */
    public void startScaleAnimationFrom() {
        mSprite.registerEntityModifier(new ScaleModifier(0.65f, 0.78f,
                1.0f, 0.78f, 1.0f) {
            @Override
            protected void onModifierFinished(final IEntity pItem) {
                super.onModifierFinished(pItem);
                if (isAdviceEnabled)
                    startScaleAnimation(0);
                else
                    mSprite.setScale(1f);
            }
        });
    }

    /**
     * Two objects are equal when they occupy the same slot, whatever their type or sprite. Because
     * col and row change as pieces move, hashed collections must not hold a piece while its slot
     * changes.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this)
            return true;
        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;
        GridObject gridObject = (GridObject) obj;
        return ((col == gridObject.col) && (row == gridObject.row));
    }

    @Override
    public int hashCode() {
        // Uses only col and row, matching equals. For example, (2,3) gives (2 + 31) * 31 + 3 =
        // 1026.
        return (col + 31) * 31 + row;
    }

    /**
     * Set all parameters to default via recycling grid objects from pool
     */
    public void setToDefault() {
        // Clearing the static selection here affects every piece, not only this one.
        selectedCol = DEFAULT_COL_ROW;
        selectedRow = DEFAULT_COL_ROW;
        isInAction = false;
        prevRow = DEFAULT_COL_ROW;
        qtyToRemoveWithMe = 0;
        animation = null;
        isAdviceEnabled = false;
        associatedObjects = null;
        isLastToFallInRow = true;
    }

    /**
     * Both attach and detach go through the listener; the pool calls them when an item is obtained
     * or recycled.
     */
    public void addToGrid() {
        listener.attachToGrid(mSprite);
    }

    public void removeFromGrid() {
        listener.detachFromGrid(mSprite);
    }

}
