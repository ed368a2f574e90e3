/*
 * Gives each service test its own BackendServer, points bmob.server at it, and installs a new
 * BmobHttpClient and BmobParams in Bmob's static fields before the test. call turns a callback
 * into a blocking wait, and backendDown sends later calls to a port with no listener so failure
 * paths can be tested.
 */
package com.fenvabex.bmob;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.fenvabex.common.net.BmobHttpClient;
import com.fenvabex.host.BackendServer;

/**
 * Wires the services as MainActivity does (hidden values, BmobHttpClient) and points them at a
 * fresh stand-in backend on loopback for each test.
 */
public abstract class BackendTestBase {
	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		// The headless application is created once per JVM and shared by every test.
		if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
		server = new BackendServer();
		System.setProperty("bmob.server", server.url());
		Bmob.net = new BmobHttpClient();
		Bmob.bmobParams = new BmobParams();
	}

	@After
	public void stopBackend() {
		server.stop();
		System.clearProperty("bmob.server");
	}

	/** Points the services at a port where nothing listens. */
	protected static void backendDown() {
		System.setProperty("bmob.server", "http://127.0.0.1:1");
	}

	/** Runs one service call and waits for its callback. */
	protected static BmobCallback.CallbackData call(Consumer<BmobCallback> request) throws InterruptedException {
		// Waits at most ten seconds for the first callback and fails with no callback otherwise.
		BlockingQueue<BmobCallback.CallbackData> done = new LinkedBlockingQueue<>();
		request.accept(done::add);
		BmobCallback.CallbackData data = done.poll(10, TimeUnit.SECONDS);
		assertNotNull("no callback", data);
		return data;
	}
}
