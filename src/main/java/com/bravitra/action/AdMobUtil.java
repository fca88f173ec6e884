/*
 * Banner visibility controls: show, show only when the screen fits, and hide.
 */
package com.bravitra.action;

public interface AdMobUtil {
	void showAdMob();
	void showAdMobIfFit();
	void hideAdMob();
}
