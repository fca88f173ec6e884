package com.bravitra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: plays the game as a device would, following the script in -Dplay
 * ("wait 1; tap 400 420; drag 400 900 400 500; back"), and prints the screen after the launch and
 * after each step. Not a test: the plain test command does not run it (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class Play {
	@Test
	public void play() {
		final Device device = new Device();
		final String script = System.getProperty("play", "").trim();
		if (script.isEmpty()) {
			device.waitSeconds(2);
			System.out.println("== after 2 s\n" + device.screen());
			return;
		}
		System.out.println("== launch\n" + device.screen());
		for (final String step : script.split(";")) {
			if (!step.isBlank()) {
				device.step(step);
				System.out.println("== " + step.trim() + "\n" + device.screen());
			}
		}
	}
}
