/*
 * Kinds of grid object with a numeric type code; the fruits use 0 to 4 and ANIMATION uses 10.
 */
package com.bravitra.view;

public enum GridObjectEnum {

    APPLE(0),
    ORANGE(1),
    COCO(2),
    TOMATO(3),
    PLUM(4),
    ANIMATION(10);

    public int type;

    GridObjectEnum(int type){
        this.type=type;
    }
}
