package com.bravitra.scene.util;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

/**
 * A TimerHandler that can be stopped in place: while paused no time passes for it, so it does not
 * fire, and after resume it carries on from where it stopped.
 */
public class PauseableTimerHandler extends TimerHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean mPaused;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PauseableTimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
		super(pTimerSeconds, pAutoReset, pTimerCallback);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (!mPaused) {
			super.onUpdate(pSecondsElapsed);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
	}
}
