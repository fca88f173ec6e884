// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.audio.music;

import org.andengine.audio.music.exception.MusicReleasedException;

/** A music track's state; nothing is heard. After release every call throws MusicReleasedException. */
public class Music {
	private boolean mPlaying;
	private boolean mReleased;

	Music() {
	}

	public boolean isPlaying() {
		this.assertNotReleased();
		return this.mPlaying;
	}

	public void play() {
		this.assertNotReleased();
		this.mPlaying = true;
	}

	public void pause() {
		this.assertNotReleased();
		this.mPlaying = false;
	}

	public void seekTo(final int pMilliseconds) {
		this.assertNotReleased();
	}

	public void setLooping(final boolean pLooping) {
		this.assertNotReleased();
	}

	public void release() {
		this.assertNotReleased();
		this.mPlaying = false;
		this.mReleased = true;
	}

	private void assertNotReleased() {
		if (this.mReleased) {
			throw new MusicReleasedException();
		}
	}
}
