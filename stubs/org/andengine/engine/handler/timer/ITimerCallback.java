// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
