// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.audio.sound;

public class SoundManager {
}
