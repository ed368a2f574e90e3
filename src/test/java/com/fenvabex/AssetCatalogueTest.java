/*
 * Starts a headless libGDX application with the GL object from DeviceGL, reroutes relative
 * internal file lookups to the assets folder, and preloads nine resource groups through
 * PhaseResourceLoader before any test runs. The tests then reach assets only through the game's
 * own lookups (UiUtils, GoodLogic.resourceLoader, UIFactory, ActionFactory and the config
 * managers), so a missing or misnamed file fails an assertion whose message is that name. The
 * string constants of R's nested classes are collected by reflection and each is checked against
 * the loader for its kind. Layouts are bound into PopupViews holders, and a few actions are run
 * frame by frame. The static setup is shared by all tests and undone in stop.
 */
package com.fenvabex;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.fenvabex.build.BuildManager;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.loader.loaderTypes.BindingAsset;
import com.fenvabex.common.loader.loaderTypes.SpineAssetAlt;
import com.fenvabex.common.uiediter.ActionFactory;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.AnimationManager;
import com.fenvabex.common.utils.GameConfig;
import com.fenvabex.common.utils.LanguageConfigParser;
import com.fenvabex.common.utils.PhaseResourceLoader;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.dress.DressManager;
import com.fenvabex.host.DeviceGL;
import com.fenvabex.utils.GuideLayoutLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Loads the shipped assets (src/main/assets) through the game's own loaders, as the screens do. */
public class AssetCatalogueTest {
    /**
     * The prefix the file proxy adds; a path already starting with it is passed through unchanged,
     * so the folder is never added twice.
     */
    static final String ASSETS = "src/main/assets/";
    /**
     * The real Files object, kept so the proxy can delegate to it and stop can put it back.
     */
    static Files files;

    @BeforeClass
    public static void start() {
        // An application is created only when none exists, so one started earlier in the same JVM
        // is kept.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        // Loaders that build textures go through Gdx.gl; both fields get the same DeviceGL object
        // here and are set to null again in stop.
        Gdx.gl = Gdx.gl20 = DeviceGL.gl20();
        // Read before the proxy replaces Gdx.files, otherwise the proxy would delegate to itself.
        files = Gdx.files;
        // Relative internal paths are read from the assets folder, as on the device (loaders pass
        // back paths they got from a handle, which already start there).
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                (p, m, a) -> m.getName().equals("internal") && !new File((String) a[0]).isAbsolute()
                        && !((String) a[0]).startsWith(ASSETS)
                        ? new HeadlessFileHandle(new File(ASSETS, (String) a[0]), Files.FileType.Internal)
                        : m.invoke(files, a));
        // The freeListener hook receives a text and params and here always returns a blank 8 by 8
        // RGBA pixmap, so whatever calls it gets a small image instead of rendered text.
        GoodLogic.freeListener = (text, params) -> new Pixmap(8, 8, Pixmap.Format.RGBA8888);
        // Set before the loader is first fetched, so it uses this resource list from the start.
        PhaseResourceLoader.resourceFileName = "resources.xml";
        PhaseResourceLoader loader = PhaseResourceLoader.getInstance();
        // The groups the screens load, loaded one after another so every later test can look up
        // their assets.
        for (String group : new String[] {"logoScreen", "loadingScreen", "loadingLocaleScreen", "menuScreen", "levelScreen",
                "leaderboardScreen", "gameScreen", "dressScreen", "roomAScreen"}) {
            // A group that cannot be started fails with its own name as the message; the empty
            // loop that follows steps updateLoading until it reports the group done, so the next
            // group starts only after this one finishes.
            assertTrue(group, loader.loadGroup(group));
            while (!loader.updateLoading()) ;
        }
    }

    @AfterClass
    public static void stop() {
        // Disposes what the groups loaded, then undoes the file proxy and the GL fields so later
        // classes in the same JVM see the previous state.
        PhaseResourceLoader.getInstance().dispose();
        Gdx.files = files;
        Gdx.gl = Gdx.gl20 = null;
    }

    /**
     * Returns the values of every public static String field of the class, nested classes first
     * and recursively; f.get(null) works only on static fields, and a field of another type would
     * throw ClassCastException at the cast.
     */
    static List<String> names(Class<?> catalogue) throws Exception {
        List<String> out = new ArrayList<>();
        for (Class<?> c : catalogue.getClasses()) out.addAll(names(c));
        for (Field f : catalogue.getFields()) out.add((String) f.get(null));
        return out;
    }

    @Test
    public void everyCatalogueNameLoads() throws Exception {
        // Each catalogue class is paired with the lookup that serves its kind of asset; a null
        // result fails with the asset's name as the message.
        for (String n : names(R.image.class)) assertNotNull(n, UiUtils.getTextureRegion(n));
        for (String n : names(R.spine.class)) assertNotNull(n, GoodLogic.resourceLoader.getResource(n, SpineAssetAlt.class));
        for (String n : names(R.particle.class)) assertNotNull(n, GoodLogic.resourceLoader.getResource(n, BindingAsset.class));
        for (String n : names(R.sound.class)) assertNotNull(n, GoodLogic.resourceLoader.getResource(n, Sound.class));
        for (String n : names(R.music.class)) assertNotNull(n, GoodLogic.resourceLoader.getResource(n, Music.class));
        for (String n : names(R.fnt.class)) assertNotNull(n, GoodLogic.resourceLoader.getResource(n, BitmapFont.class));
        // A string counts as present when its lookup yields at least one character.
        for (String n : names(R.string.class)) assertTrue(n, GoodLogic.localization.getString(n).length() > 0);
        // The parameterised lookup fills its argument into the text, so 7 must appear in the
        // result.
        assertEquals("Level 7", GoodLogic.localization.getString("strings/game_level", 7));
        // Help and map layouts are skipped here; the map layouts are read below through
        // GuideLayoutLoader, the help layouts not at all.
        for (String n : names(R.uiFile.class))
            if (!n.startsWith("ui/help/") && !n.startsWith("ui/map/")) assertNotNull(n, UIFactory.getGroup(n));
        List<String> maps = new ArrayList<>();
        // The pages are ui/map/map_1.xml through ui/map/map_8.xml, with map_0 as the main layout.
        for (int i = 1; i <= 8; i++) maps.add("ui/map/map_" + i + ".xml");
        GuideLayoutLoader pages = new GuideLayoutLoader("ui/map/map_0.xml", maps);
        // The main layout must define at least one group point.
        assertTrue(pages.getMainLayout().groupPoints.size() > 0);
        // Page and language images are fetched without checking the result, so these loops fail
        // only if a lookup throws.
        for (GuideLayoutLoader.LayoutData page : pages.getLayouts()) UiUtils.getTextureRegion(page.imageName);
        assertNotNull(AnimationManager.getInstance().createAnimator("same", true));
        // The store link in the game config must end with the package id query.
        assertTrue(GameConfig.getInstance().getProperty("gp_url").endsWith("id=com.fenvabex.cutedog"));
        for (com.fenvabex.common.config.LanguageDefine l : LanguageConfigParser.getInstance().getLanguages())
            UiUtils.getTextureRegion(l.getDisplayImage());
        // The dress configs must list at least one hat, and the build configs must know roomA.
        assertTrue(DressManager.getInstance().getItemsByType("hat").size() > 0);
        assertNotNull(BuildManager.getInstance().findRoomConfig("roomA"));
    }

    /** Each layout binds its PopupViews holder with every field set, in the type the holder casts to. */
    @Test
    public void layoutsHoldTheActorsTheViewsBind() throws Exception {
        // Each row is a layout reference and a PopupViews nested class name, separated by one
        // space.
        String[] table = {"ui/screen/loading_screen.xml LoadingScreen2", "ui/screen/menu_screen.xml ConnectRoleScreen",
                "ui/screen/level_screen.xml MainMenuScreen", "ui/screen/leaderboard_screen.xml LoginPopup",
                "ui/screen/build_screen.xml NavigationBar", "ui/screen/dress_screen.xml ShopItemPopup",
                "supply_dialog WatchAdPopup", "success_show_bank_diamond_dialog BuyConfirmPopup",
                "success_reward_dialog LuckyBoxPopup", "success_dialog LevelClearPopup", "setting_dialog SettingsPopup",
                "select_login_dialog RewardLoginPopup", "select_language_dialog ContentPopup",
                "select_head_dialog ConfirmOkPopup", "redeem_code_dialog TextSubmitPopup",
                "quit_game_dialog ImageQuitResumePopup", "quit_level_dialog QuitResumePopup", "profile_dialog ProfilePopup",
                "pause_dialog SoundSettingsPopup", "passcondition_dialog LevelPlayPopup", "lucky_pack_dialog DoubleRewardPopup",
                "lottery_dialog ContentClosePopup", "first_login_reward_dialog RewardCoinPopup", "feedback_dialog TextInputPopup",
                "failure_dialog LevelRetryPopup", "daily_checkin_reward_dialog ContentBackPopup",
                "daily_checkin_dialog DailyCheckInPopup", "daily_challenge_dialog ChallengeResultPopup",
                "consent_dialog PrivacyAcceptPopup", "buy_heart_dialog CoinBuyPopup", "buy_diamond_dialog LoadingPopup",
                "buy_booster_dialog ItemBuyPopup", "buy_build_items_dialog ContentTypePopup", "buy_bank_diamond_dialog SalePopup",
                "levelHead LevelStarPanel", "head HeadPanel", "lottery NormalButtonPanel", "myBankDiamondBag EggPanel",
                "lotteryItem OnOffPanel", "topView MoveScorePanel", "boosterView OpenBoosterPanel", "boosterItem BoosterSlotPanel",
                "targetItem NumTargetPopup", "targetDesc TargetPanel", "targetDescItem YesNoNumPopup", "toast TextOnlyPopup",
                "toastDialog TextConfirmPopup", "languageItem LabelImageOkPanel", "buyDiamondLine SaleTimePanel",
                "buyBankDiamondLine BuyTagPanel", "dressItem ClothesItemPanel", "day RewardCoverPanel", "day7 RewardCoverPanelB",
                "rewardItem NumImagePanel", "buildOperPanel EditorToolbar", "buildObjectItem StoredItemPanel",
                "buildObjectDisplay HappyItemPanel"};
        for (String row : table) {
            String[] r = row.split(" ");
            // A reference starting with ui/ is a layout path; one containing an underscore is a
            // dialog base name under ui/dialog/; anything else is an actor id fetched as a Group.
            // For example, success_dialog loads ui/dialog/success_dialog.xml, while head is
            // fetched as the actor head.
            Group root = r[0].startsWith("ui/") ? UIFactory.getGroup(r[0]) : r[0].contains("_")
                    ? UIFactory.getGroup("ui/dialog/" + r[0] + ".xml") : UIFactory.getActor(r[0], Group.class);
            // The holder is built by reflection through its public no-argument constructor, so a
            // renamed class or changed constructor fails here at run time rather than at compile
            // time.
            Object views = Class.forName("com.fenvabex.PopupViews$" + r[1]).getConstructor().newInstance();
            // bindViews must take a Group; after it runs, every public field of the holder must be
            // non-null, and the message names the row and the field.
            views.getClass().getMethod("bindViews", Group.class).invoke(views, root);
            for (Field f : views.getClass().getFields()) assertNotNull(row + " " + f.getName(), f.get(views));
        }
        // names the code looks up outside the holders
        for (String row : new String[] {"MyDog role dialogueGroup textLabel", "MyDog2 role", "MyDog3 role",
                "btnDailyChallenge lock nomal new remind", "btnBankDiamond lock nomal new remind", "btnDress lock nomal new remind",
                "btnRoom lock nomal new remind", "myLifeItem numLabel img add timeLabel fullLabel", "myDiamondItem numLabel img add",
                "myCoinItem numLabel img add", "myBoosterItem numLabel img add", "myBankDiamondItem numLabel img add progressGroup",
                "guide textLabel", "rewardDialog contentGroup", "leaderboardLine crownImg headImg nameLabel rankLabel levelLabel"
                + " challengeLevelLabel nameGroup", "leaderboardLineTop nameGroup", "leaderboardLineMe nameGroup", "ui/screen/game_screen.xml gameBg",
                "ui/build/roomA.xml bg contentGroup groundGroup", "ui/dialog/apk_crack_dialog.xml ok",
                "ui/dialog/rate_dialog.xml starOff1 starOff5 starOn1 starOn5"}) {
            // Same row format without the dialog case: the first word is a ui/ path or an actor
            // id, and each following word must be found by findActor, which searches all
            // descendants of that root. For guide textLabel, the actor guide must contain a
            // textLabel somewhere below it.
            String[] r = row.split(" ");
            Group root = r[0].startsWith("ui/") ? UIFactory.getGroup(r[0]) : UIFactory.getActor(r[0], Group.class);
            for (int i = 1; i < r.length; i++) assertNotNull(row + " " + r[i], root.findActor(r[i]));
        }
        // These ids are fetched as plain actors, with no type given.
        for (String id : new String[] {"grayBg", "coin", "diamond", "littleStarOn", "finger"}) assertNotNull(id, UIFactory.getActor(id));
        // text shows in the colour the layout gives, not the parser's black fallback
        assertEquals(Color.WHITE, UIFactory.getGroup("ui/dialog/passcondition_dialog.xml").findActor("levelLabel").getColor());
    }

    /** Dialogs close and the board unlocks only through the runnables their actions end with. */
    @Test
    public void actionsTheCodeRunsExistAndEndInTheirCallbacks() {
        // Each id must yield a non-null action; these actions are only built, never run.
        for (String id : new String[] {"DialogShow", "DialogGrayBgShow", "DialogShark", "ToastDialogShow", "DialogButton",
                "CommonClick", "LuckyPackFly", "GameTopViewShow", "GameStarFly", "GameScoreShow", "GameDirectDown",
                "GameDirectLeft", "GameDirectEnd", "EleFlyTop", "EleHelperFly", "MapFlyTop", "EleGenerateElements",
                "EleStepFly", "EleGeneratorActive", "EleGeneratorPop", "GameTargetDescShow", "gameName"})
            assertNotNull(id, ActionFactory.create(id));
        // A one-element array so the lambda can count its runs; both actions get the same params
        // map and so the same runnable.
        final int[] runs = {0};
        Map<String, Object> params = new HashMap<>();
        params.put("r.runnable", (Runnable) () -> runs[0]++);
        // createWithParams reads these keys; the assertions below show GameContainerMove moving
        // the board to mb.x, mb.y.
        params.put("mb.x", 30f);
        params.put("mb.y", -40f);
        params.put("mb.duration", 0.5f);
        Actor board = new Actor();
        board.addAction(ActionFactory.createWithParams("GameContainerMove", params));
        Actor dialog = new Actor();
        dialog.addAction(ActionFactory.createWithParams("DialogHide", params));
        // Ten steps of 0.1 seconds give one second, long enough that both actions finish; each
        // ends by running the runnable once, hence a count of 2.
        for (int i = 0; i < 10; i++) {
            board.act(0.1f);
            dialog.act(0.1f);
        }
        assertEquals(2, runs[0]);
        assertEquals(30f, board.getX(), 0.01f);
        assertEquals(-40f, board.getY(), 0.01f);
        // DialogHide leaves the actor fully transparent.
        assertEquals(0f, dialog.getColor().a, 0.01f);
    }
}
