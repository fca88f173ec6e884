// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.util.modifier;

/** Changes an item over time; onUpdate returns the seconds it used, so leftover time can carry on. */
public interface IModifier<T> {
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
