/*
 * Background cell kinds; the editor cycles 0, 1, 2, then NO_CELL (3), then 0 again.
 */
package com.bravitra.view;

public enum CellEnum {

    NO_CELL(3),
    CELL_0(0),
    CELL_1(1),
    CELL_2(2);

    public final int type;

    private CellEnum(final int type) {
        this.type = type;
    }
}
