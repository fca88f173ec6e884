// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.ui.activity;

/** The lifecycle with plain onCreateResources()/onCreateScene(); here BaseGameActivity already has that shape. */
public abstract class SimpleBaseGameActivity extends BaseGameActivity {
}
