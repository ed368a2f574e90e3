/*
 * Checks that a resource group declared in an XML file loads property bundles that the
 * localization service can then look up, format and lose again on unload. The test writes the
 * bundles and the group file into a temporary folder and points the loader's static file name at
 * it. It sets a locale, then loads, polls, queries and unloads in that order. The loader is a
 * shared instance, so it is disposed whatever the outcome.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.fenvabex.common.GoodLogic;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PhaseResourceLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startGdx() {
        // Only one headless application is created per JVM, so a test class that already started
        // one keeps it and Gdx.app is not replaced.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void groupLoadsBundlesThatLocalizationLooksUpAndFormats() throws Exception {
        File values = tmp.newFolder("values");
        // strings holds the default texts, strings_fr the French ones, and menu is a second bundle
        // that shows lookups can name a bundle.
        write(new File(values, "strings.properties"), "hello=Hello\nlevel=Level {0}\n");
        write(new File(values, "strings_fr.properties"), "hello=Bonjour\nlevel=Niveau {0}\n");
        write(new File(values, "menu.properties"), "title=Menu\n");
        File xml = tmp.newFile("resources.xml");
        // The group's single I18N entry points at the whole folder, so every bundle name inside it
        // becomes available, as the menu lookup below shows.
        write(xml, "<resources><group name=\"boot\"><res type=\"I18N\" path=\"" + values.getPath()
                + "/\" encoding=\"UTF-8\" unload=\"false\"/></group></resources>");
        // Points the loader at the temporary XML; loadGroup then finds boot there and returns
        // false for a name it does not define.
        PhaseResourceLoader.resourceFileName = xml.getPath();
        // The locale is chosen before loading, so the strings lookups resolve to the French file.
        GoodLogic.localization.setLocale(Locale.FRENCH);
        PhaseResourceLoader loader = PhaseResourceLoader.getInstance();
        try {
            assertFalse(loader.loadGroup("unknown"));
            assertTrue(loader.loadGroup("boot"));
            while (!loader.updateLoading()) ;
            assertEquals("Bonjour", GoodLogic.localization.getString("hello"));
            // A bare key is found in strings, and a bundle/key form picks the bundle; the argument
            // fills {0}, so level becomes Niveau 3.
            assertEquals("Niveau 3", GoodLogic.localization.getString("strings/level", 3));
            assertEquals("Menu", GoodLogic.localization.getString("menu/title"));
            // After unloading, the lookup has no bundle and throws a RuntimeException, which the
            // test expects.
            loader.unloadGroup("boot");
            try {
                GoodLogic.localization.getString("hello");
                fail("bundle was unloaded");
            } catch (RuntimeException expected) {
            }
        } finally {
            loader.dispose();
        }
    }
}
