// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface ITouchArea {
	/** Whether the point (scene coordinates) lies on this area. */
	boolean contains(float pX, float pY);

	/** Returns true if the touch was handled, which ends its dispatch. */
	boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
