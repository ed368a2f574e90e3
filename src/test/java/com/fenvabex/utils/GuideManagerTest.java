/*
 * Checks GuideManager's guide order against a fixed guides.xml. Gdx.files is swapped for a Proxy
 * that answers internal("guides.xml") with a temp file holding three groups and passes every other
 * call to the real Files, which is put back after the class. The single test calls showLevelGuide
 * and showGuide and reads guideSeq from PlayerDataStore after each step.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

/** Guide groups from guides.xml play in seq order and each only once (progress in guideSeq). */
public class GuideManagerTest {
    private static Files files;

    @BeforeClass
    public static void startGdx() {
        // Skipped when an app already runs in this JVM; otherwise the headless app sets Gdx.app
        // and Gdx.files, which the next line reads.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        files = Gdx.files;
        // level_1 has seq 1, while level_2 and room both have seq 2; the last assertion relies on
        // room sharing level_2's seq.
        final String guides = "<guides><group type=\"level_1\" seq=\"1\"/><group type=\"level_2\" seq=\"2\"/>"
                + "<group type=\"room\" seq=\"2\"/></guides>";
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[]{Files.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        if (m.getName().equals("internal") && "guides.xml".equals(a[0])) {
                            // A new temp file is written on each request and deleted when the JVM
                            // exits, and it is handed back as an absolute handle.
                            java.io.File f = java.io.File.createTempFile("guides", ".xml");
                            f.deleteOnExit();
                            com.badlogic.gdx.files.FileHandle h = files.absolute(f.getPath());
                            h.writeString(guides, false);
                            return h;
                        }
                        return m.invoke(files, a);
                    }
                });
    }

    @AfterClass
    public static void restoreFiles() {
        Gdx.files = files;
    }

    @Test
    public void levelGuidesRunOnceEachInSequence() {
        PlayerDataStore store = PlayerDataStore.getInstance();
        store.getSettings().clear();
        PreferencesUtils.setInt(store.getSettings(), "passLevel", 0, true);
        // An array, so the anonymous Runnable can change the count from inside.
        final int[] done = {0};
        Runnable count = new Runnable() {
            public void run() { done[0]++; }
        };
        GuideManager guides = GuideManager.getInstance();
        Group root = new Group();
        // With passLevel 0, this first call is expected to run the seq-1 guide, so guideSeq
        // becomes 1; the repeat call after it leaves guideSeq at 1.
        guides.showLevelGuide("level", root, count);
        assertEquals(1, store.getGuideSeq());
        guides.showLevelGuide("level", root, count);
        assertEquals("a finished guide is not shown again", 1, store.getGuideSeq());
        PreferencesUtils.setInt(store.getSettings(), "passLevel", 1, true);
        // passLevel 1 makes the seq-2 level guide due, which raises guideSeq to 2.
        guides.showLevelGuide("level", root, count);
        assertEquals(2, store.getGuideSeq());
        guides.showGuide("room", root, count);
        guides.showGuide("shop", null, count);
        // Five show calls (three level calls, room and shop) each run count once. This includes
        // room, whose seq is already reached, and shop, which has no group and a null root.
        assertEquals("every call completes, shown or not", 5, done[0]);
        assertEquals("room's seq 2 is already reached", 2, store.getGuideSeq());
    }
}
