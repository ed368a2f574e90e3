/*
 * Runs BuildManager and DressManager in a headless application whose internal files resolve under
 * src/main/assets, with the default locale set to German for the whole class. Before each test the
 * player settings and build room preferences are cleared; tests then place, remove, discard and
 * sync steps in roomA and check coins, stored copies and the saved history. The managers are
 * singletons shared by all tests, so only the cleared stores start fresh.
 */
package com.fenvabex.build;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.fenvabex.bmob.entity.BuildRoom;
import com.fenvabex.build.entity.EntityElement;
import com.fenvabex.common.GameConstants;
import com.fenvabex.dress.DressManager;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Room building (coins, stored copies, saved steps, cloud merge) and dressing, with the shipped item configs. */
public class BuildManagerTest {
    private static Files files;
    /**
     * The locale in effect before the class ran, put back in restoreFiles.
     */
    private static Locale locale = Locale.getDefault();

    @BeforeClass
    public static void startGdx() {
        Locale.setDefault(Locale.GERMANY); // a German device writes "1,1" for 1.1
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        files = Gdx.files;
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[]{Files.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        // Every internal path becomes a local handle under src/main/assets; all
                        // other Files methods go to the real object.
                        if (m.getName().equals("internal")) return files.local("src/main/assets/" + a[0]);
                        return m.invoke(files, a);
                    }
                });
    }

    @Before
    public void clearSave() {
        // Clears the stored settings and saved rooms, so state from an earlier test does not carry
        // over.
        PlayerDataStore.getInstance().getSettings().clear();
        Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_buildRoom").clear();
    }

    @AfterClass
    public static void restoreFiles() {
        Gdx.files = files;
        Locale.setDefault(locale);
    }

    /**
     * Builds and adds a step for the item with this 1-based id: offsetX carries the id, sortOrder
     * the next step id, and info the item at index itemId - 1 of the sorted list, so ids must
     * follow list order.
     */
    private static EntityElement place(int itemId) {
        BuildManager build = BuildManager.getInstance();
        EntityElement step = new EntityElement();
        step.setOffsetX(itemId);
        step.setSortOrder(build.getNextStepId("roomA"));
        step.setImageName("roomA");
        step.setSpeed(1f);
        step.setInfo(build.getSortedItems("roomA").get(itemId - 1));
        build.addStep(step);
        return step;
    }

    @Test
    public void placingBuysWithCoinsOrUsesAStoredCopyAndRemovingStoresIt() {
        PlayerDataStore store = PlayerDataStore.getInstance();
        BuildManager build = BuildManager.getInstance();
        store.setCoin(1000);
        EntityElement step = place(1);
        // Item 1 costs 100 here, so 1000 coins become 900.
        assertEquals(900, store.getCoin());
        assertEquals(1, build.getRoomState("roomA").getChildren().size());
        // The next step id follows the one just used, 1 then 2.
        assertEquals(2, build.getNextStepId("roomA"));

        // Removing keeps a stored copy under the item id in getOwnedItems; placing the item again
        // uses that copy instead of coins and takes the entry out of the map.
        build.removeStep(step);
        assertEquals(1, (int) build.getOwnedItems().get(1));
        assertEquals(0, build.getRoomState("roomA").getChildren().size());
        step = place(1);
        assertEquals("the stored copy is used", 900, store.getCoin());
        assertFalse(build.getOwnedItems().containsKey(1));

        // Discarding brings the coins from 900 back to 1000.
        build.discardStep(step);
        assertEquals("a discarded step refunds its price", 1000, store.getCoin());

        place(2);
        // A cloud room with lastModified 1 is older than the local save, so syncRoom keeps the
        // local room with item 2.
        BuildRoom older = new BuildRoom();
        older.setRoomName("roomA");
        older.setHistorySteps("");
        older.setLastModified(1L);
        build.syncRoom(older);
        assertEquals("the newer local room wins", 2, (int) build.getRoomState("roomA").getChildren().get(0).getOffsetX());
        BuildRoom newer = new BuildRoom();
        newer.setRoomName("roomA");
        // A time one minute ahead makes the cloud copy newer, so its history replaces the local
        // room, whose first child then has offsetX 3.
        newer.setHistorySteps("1,3,10,20,1,0");
        newer.setLastModified(System.currentTimeMillis() + 60000);
        build.syncRoom(newer);
        assertEquals(3, (int) build.getRoomState("roomA").getChildren().get(0).getOffsetX());
    }

    @Test
    public void aSavedRoomComesBackWithItsItemsScaleAndFlip() {
        EntityElement step = new EntityElement();
        step.setSortOrder(1);
        step.setOffsetX(2);
        step.setSpeed(1.1f);
        step.setLayer(1);
        BuildManager build = BuildManager.getInstance();
        // The steps are saved and read back; under the German locale the speed 1.1 must still come
        // back as 1.1 and the layer as 1.
        build.saveRoomSteps("roomA", Arrays.asList(step));
        EntityElement back = build.getRoomState("roomA").getChildren().get(0);
        assertEquals(1.1f, back.getSpeed(), 0.001f);
        assertEquals(1, back.getLayer());
    }

    @Test
    public void aKeptNewerRoomKeepsItsOwnTimeSoTheNextPullKeepsItToo() {
        BuildManager build = BuildManager.getInstance();
        PlayerDataStore.getInstance().setCoin(1000);
        // Placing item 2 gives roomA a local save to compare against.
        place(2);
        BuildRoom mine = build.loadRoom("roomA");
        BuildRoom cloud = new BuildRoom();
        cloud.setRoomName("roomA");
        cloud.setHistorySteps("1,3,10,20,1,0");
        // One second older than the local save, so syncRoom keeps the local room; syncing twice
        // checks that the kept room keeps its own history and time rather than taking the cloud's.
        cloud.setLastModified(mine.getLastModified() - 1000);
        build.syncRoom(cloud);
        build.syncRoom(cloud);
        assertEquals(mine.getHistorySteps(), build.loadRoom("roomA").getHistorySteps());
        assertEquals(mine.getLastModified(), build.loadRoom("roomA").getLastModified());
    }

    @Test
    public void dogWearsOneItemOfEachKind() {
        DressManager dress = DressManager.getInstance();
        // Adding the same item twice keeps a single id.
        dress.addOwnItem("hat1");
        dress.addOwnItem("hat1");
        assertEquals(1, dress.getOwnItemIds().size());
        dress.wearItem(dress.itemsById.get("hat1"));
        dress.wearItem(dress.itemsById.get("clothes1"));
        // Wearing hat2 replaces hat1 while clothes1 stays on; removing clothes1 then leaves only
        // hat2 worn.
        dress.wearItem(dress.itemsById.get("hat2"));
        assertTrue(dress.isWearing("hat2") && dress.isWearing("clothes1"));
        assertFalse(dress.isWearing("hat1"));
        dress.removeWearingItem("clothes1");
        assertEquals(1, dress.getWearingItemIds().size());
    }
}
