// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util.modifier.ease;

/** Maps the elapsed part of a modifier (0..1) to the part of the change applied (0 at 0, 1 at 1). */
public interface IEaseFunction {
	float getPercentage(float pPercentageDone);
}
