// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.audio.music.exception;

public class MusicReleasedException extends RuntimeException {
	public MusicReleasedException() {
		super("This Music has been released");
	}
}
