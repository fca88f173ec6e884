// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.audio.sound;

/** A sound effect; nothing is heard, the plays are counted. */
public class Sound {
	private int mPlayCount;

	Sound() {
	}

	public void play() {
		this.mPlayCount++;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}
}
