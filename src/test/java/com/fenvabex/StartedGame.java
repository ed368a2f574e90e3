/*
 * Launches MainActivity through AndroidHost against a fresh BackendServer and exposes the running
 * Match3Game, so tests can wait for screens and named actors. The server's address goes into the
 * bmob.server system property before launch; stop shuts the server and clears the property.
 */
package com.fenvabex;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.fenvabex.cutedog.MainActivity;
import com.fenvabex.host.AndroidHost;
import com.fenvabex.host.BackendServer;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.screen.MenuScreen;

/**
 * The program as MainActivity starts it on the Android host (with the backend stand-in), driven
 * to the menu. Jobs past the menu's licence check begin from the screen they start at, shown the
 * way the game shows it.
 */
public final class StartedGame {
	public final BackendServer backend;
	public final AndroidHost<MainActivity> host;
	public final Match3Game game;

	private StartedGame() throws Exception {
		backend = new BackendServer();
		// Set before launch, so the game started next already sees this address.
		System.setProperty("bmob.server", backend.url());
		host = AndroidHost.launch(MainActivity.class);
		// Read after launch returns, once the application listener exists.
		game = (Match3Game) Gdx.app.getApplicationListener();
	}

	/** Launches the program and waits until the menu shows. */
	public static StartedGame atMenu() throws Exception {
		StartedGame started = new StartedGame();
		started.waitForScreen(MenuScreen.class);
		return started;
	}

	/** Shows the screen the way the game moves between screens, and waits until it shows. */
	public StartedGame show(Screen screen) {
		game.showScreen(screen);
		waitForScreen(screen.getClass());
		return this;
	}

	public void waitForScreen(Class<? extends Screen> type) {
		// Passes only when exactly one screen is up and it has the given type, so a screen still
		// leaving keeps the wait going; gives up after 30.
		assertTrue(host.describe(), host.waitFor(30, () -> host.screens().size() == 1 && type.isInstance(host.screen())));
	}

	/** Waits until a visible actor with this name shows. */
	public void waitFor(String name) {
		assertTrue(name + " not shown in\n" + host.describe(), host.waitFor(30, () -> host.find(name) != null));
	}

	public void stop() {
		backend.stop();
		System.clearProperty("bmob.server");
	}
}
