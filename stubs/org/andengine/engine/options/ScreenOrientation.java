// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
