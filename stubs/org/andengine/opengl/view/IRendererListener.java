// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.view;

/** Told about the render surface; nothing is drawn here, so it has nothing to hear. */
public interface IRendererListener {
}
