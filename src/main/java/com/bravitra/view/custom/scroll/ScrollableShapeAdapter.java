/*
 * Supplies an item count through size() and a RectangularShape for each item number through
 * getShape.
 */
package com.bravitra.view.custom.scroll;

import org.andengine.entity.shape.RectangularShape;

public interface ScrollableShapeAdapter {

	int size();

	RectangularShape getShape( int itemNumber );

}
