/*
 * GenericPool of GridObject items whose onAllocatePoolItem, called when the pool needs a fresh
 * item, returns null.
 */
package com.bravitra.view.custom;

import com.bravitra.view.GridObject;

import org.andengine.util.adt.pool.GenericPool;

public class GameObjetPool extends GenericPool<GridObject> {

    @Override
    protected GridObject onAllocatePoolItem() {
        return null;
    }
}
