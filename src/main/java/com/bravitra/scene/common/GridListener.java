/*
 * Callbacks through which grid objects put their sprites into the scene or take them out, ask for
 * two grid positions to be swapped, and trigger a bonus at a position.
 */
package com.bravitra.scene.common;

import com.bravitra.view.GridObjectAnimationEnum;

import org.andengine.entity.sprite.Sprite;

public interface GridListener {

    void attachToGrid(Sprite sprite);

    void detachFromGrid(Sprite spriteToRemove);

    void realizeBonus(int i, int j,
                      GridObjectAnimationEnum typeAnimation);

    void swap(int col, int row,
              int col2, int row2);

}
