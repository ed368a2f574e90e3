/*
 * Runs the app under Robolectric against a local BackendServer and drives it with the
 * semicolon-separated steps from the steps property. It prints the screen description before and
 * after each step, and it clears bmob.server at the end.
 */
package com.fenvabex.cutedog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvabex.host.AndroidHost;
import com.fenvabex.host.BackendServer;

/**
 * The start: the backend stand-in on loopback, MainActivity on the Android host stand-in, then
 * the steps of -Dsteps ("wait S; tap NAME; tap X Y; type TEXT; back"), printing after each step
 * the screens showing and their visible actors.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		BackendServer backend = new BackendServer();
		System.setProperty("bmob.server", backend.url());
		try {
			AndroidHost<MainActivity> host = AndroidHost.launch(MainActivity.class);
			System.out.print(host.describe());
			// Without the property a single wait 8 step runs; blank pieces are skipped, and each
			// step is printed trimmed but passed to step as written.
			for (String step : System.getProperty("steps", "wait 8").split(";")) {
				if (!step.trim().isEmpty()) {
					System.out.println("> " + step.trim());
					System.out.print(host.step(step));
					System.out.print(host.describe());
				}
			}
		} finally {
			backend.stop();
			System.clearProperty("bmob.server");
		}
	}
}
