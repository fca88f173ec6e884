// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.engine.handler;

/** Something that the engine, or an entity, advances once per frame. */
public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
