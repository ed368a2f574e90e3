/*
 * Writes a layout file and an action file into a temporary working directory and loads them
 * through UIFactory and ActionFactory. It then rewrites both with new values and checks that the
 * factories return the old values right away and the new ones only after a 3 s wait. Both debug
 * flags and user.dir are static, so they are restored in the finally block.
 */
package com.fenvabex.common.uiediter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.fenvabex.common.GameConstants;

/**
 * J28: with premiumUnlocked the UI and action factories read a changed layout or action file again
 * (at most every 3 s). The files are read from the working directory (debugMode) through the
 * internal file type, which reaches absolute paths on a desktop backend, as here, and not in an
 * APK's assets.
 */
public class DebugFactoriesJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aChangedLayoutOrActionFileIsReadAgainAfterThreeSeconds() throws Exception {
		// The factories go through libGDX files, so a headless application is started if no test
		// has created one yet.
		if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
		String userDir = System.getProperty("user.dir");
		File layout = write(tmp.newFolder("ui"), "probe.xml", "<ui><Group id=\"probe\" w=\"10\" h=\"10\"/></ui>");
		File actions = write(tmp.newFolder("action"), "probe.xml", "<actions><action type=\"alpha\" id=\"probeFade\" alpha=\"0\" duration=\"0.1\"/></actions>");
		GameConstants.premiumUnlocked = true;
		GameConstants.debugMode = true;
		// Pointing user.dir at the temporary root makes the relative paths "ui/probe.xml" and
		// "action/probe.xml" resolve to the files just written.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		try {
			UIFactory.load("ui/probe.xml");
			ActionFactory.loadFile("action/probe.xml");
			assertEquals(10, UIFactory.getActor("probe").getWidth(), 0);
			assertEquals(0.1f, ((AlphaAction) ActionFactory.create("probeFade")).getDuration(), 0.001f);

			// The modification time is pushed 5 s forward, so it differs from the first load even
			// where the file system keeps times only to the second.
			write(layout.getParentFile(), "probe.xml", "<ui><Group id=\"probe\" w=\"20\" h=\"10\"/></ui>").setLastModified(layout.lastModified() + 5000);
			write(actions.getParentFile(), "probe.xml", "<actions><action type=\"alpha\" id=\"probeFade\" alpha=\"0\" duration=\"0.4\"/></actions>").setLastModified(actions.lastModified() + 5000);
			assertEquals("checked at most every 3 s", 10, UIFactory.getActor("probe").getWidth(), 0);
			// 3.1 s is just past the 3 s interval, so the next lookups check the files again and
			// read the new width and duration.
			Thread.sleep(3100);
			assertEquals(20, UIFactory.getActor("probe").getWidth(), 0);
			assertEquals(0.4f, ((AlphaAction) ActionFactory.create("probeFade")).getDuration(), 0.001f);
		} finally {
			GameConstants.premiumUnlocked = false;
			GameConstants.debugMode = false;
			System.setProperty("user.dir", userDir);
		}
	}

	private static File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
