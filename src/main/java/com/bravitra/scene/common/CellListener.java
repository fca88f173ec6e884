/*
 * Receives the column and row of an editable cell the player pressed.
 */
package com.bravitra.scene.common;

public interface CellListener {

    void changeCellType(int col, int row);
}
