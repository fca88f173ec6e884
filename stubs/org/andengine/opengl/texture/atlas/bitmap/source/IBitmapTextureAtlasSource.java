// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.opengl.texture.atlas.bitmap.source;

/** An image placed in an atlas; here only a type argument of the builder. */
public interface IBitmapTextureAtlasSource {
}
