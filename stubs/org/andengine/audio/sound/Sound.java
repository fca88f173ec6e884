// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.audio.sound;

/** A sound effect; nothing is heard. */
public class Sound {
	Sound() {
	}

	public void play() {
	}
}
