/*
 * Loads an action file and a layout file through the resource loader and checks what UIFactory
 * builds from them: sizes, flags, centring and scale origin of a child, unknown tags skipped, and
 * the named action started on the actor. It also checks that ActorUtils can start the same action
 * with per-step parameters applied to a copy, leaving the loaded definition unchanged for later
 * users.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.ActorUtils;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UiLayoutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startGdx() {
        // Starts a headless libGDX application once per class, only if none exists, so the loaders
        // have file access.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
    }

    /**
     * Always writes common.xml and returns the folder, because the loaders take a directory rather
     * than a file.
     */
    static File write(File dir, String text) throws Exception {
        Files.write(new File(dir, "common.xml").toPath(), text.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    @Test
    public void loadedLayoutBuildsActorsThatRunLoadedActions() throws Exception {
        File actions = write(tmp.newFolder("action"), "<actions><action id=\"Fly\" type=\"sequence\">"
                + "<action id=\"m\" type=\"moveBy\" x=\"10\" y=\"20\" duration=\"1\"/>"
                + "<action id=\"r\" type=\"runnable\"/></action></actions>");
        File ui = write(tmp.newFolder("ui"), "<root><Group id=\"panel\" w=\"200\" h=\"100\" x=\"5\""
                + " touchable=\"disabled\" transform=\"false\" actionName=\"Fly\">"
                + "<Group id=\"inner\" w=\"50\" h=\"40\" scale=\"2\" rotation=\"90\" visible=\"false\"/>"
                + "<Unknown id=\"skipped\"/></Group></root>");
        // Actions are loaded before the layout, which names "Fly" in actionName; the path needs
        // its trailing slash, and finishLoading blocks until the asset manager has read both.
        GoodLogic.resourceLoader.loadActions2(actions.getPath() + "/");
        GoodLogic.resourceLoader.loadUIs2(ui.getPath() + "/");
        GoodLogic.resourceLoader.getAssetManager().finishLoading();

        Group panel = UIFactory.getActor("panel", Group.class);
        assertEquals(200, panel.getWidth(), 0);
        assertEquals(100, panel.getHeight(), 0);
        assertEquals(Touchable.disabled, panel.getTouchable());
        assertFalse(panel.isTransform());
        // Only "inner" remains a child: the Unknown tag produces no actor.
        assertEquals(1, panel.getChildren().size);
        Group inner = panel.findActor("inner");
        // no x/y: centred in the parent; scale about the centre
        assertEquals(75, inner.getX(), 0);
        assertEquals(30, inner.getY(), 0);
        assertEquals(2, inner.getScaleX(), 0);
        assertEquals(25, inner.getOriginX(), 0);
        assertEquals(90, inner.getRotation(), 0);
        assertFalse(inner.isVisible());
        assertTrue(inner.isTransform());
        // actionName started the loaded action
        panel.act(0.5f);
        // Half of the 1 s moveBy(10, 20) has run: x goes from 5 to 10, and y reaches 10 as half of
        // 20.
        assertEquals(10, panel.getX(), 0.01f);
        assertEquals(10, panel.getY(), 0.01f);

        final boolean[] ran = {false};
        Map<String, Object> params = new HashMap<String, Object>();
        // Keys are the step id and attribute: "m.x" replaces the moveBy x with 100, and
        // "r.runnable" supplies the code for the runnable step.
        params.put("m.x", 100f);
        params.put("r.runnable", new Runnable() {
            public void run() {
                ran[0] = true;
            }
        });
        Actor withParams = new Actor();
        ActorUtils.addActionWithParams(withParams, "Fly", params);
        withParams.act(1f);
        // The sequence finishes moveBy on the first act and only starts the runnable step on the
        // next one, so a zero-length act is needed before ran[0] is set.
        withParams.act(0f);
        assertEquals(100, withParams.getX(), 0.01f);
        assertTrue(ran[0]);
        // params went to a copy: the loaded definition is unchanged
        Actor plain = new Actor();
        ActorUtils.addActionByName(plain, "Fly");
        plain.act(1f);
        // A fresh copy of "Fly" still moves by 10 after 1 s, so the 100 given as a parameter did
        // not change the loaded definition.
        assertEquals(10, plain.getX(), 0.01f);
    }
}
