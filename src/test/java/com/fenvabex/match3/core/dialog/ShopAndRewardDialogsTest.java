/*
 * Exercises the level map's shops and reward dialogs on a started game, driven by taps on the
 * stage, with a test backend reached over HTTP. Each test calls start to reset the shared player
 * store and mark stories, guides, today's check-in and the lucky pack as done, then sets the state
 * it needs and calls openMap. Dialogs are found by type with first, which waits for one to appear
 * and for its show animation to end. Store payments work by telling the billing service an order
 * is paid, with a signature from a key made in the test. The game accepts such an order only after
 * useStoreKey gives it the matching public key. stop ends the game after every test.
 */
package com.fenvabex.match3.core.dialog;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.StartedGame;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.android.iap.IapManager;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.LifeItem;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.screen.GameScreen;
import com.fenvabex.match3.screen.LevelScreen;
import com.fenvabex.utils.DailyChallenge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;

/** The map's shops and daily rewards, from the started game's level map, driven by taps. */
@RunWith(RobolectricTestRunner.class)
public class ShopAndRewardDialogsTest {
    /**
     * The current test's started game; it stays null until start runs, which stop checks.
     */
    StartedGame g;
    /**
     * The player store singleton, which every started game in the JVM shares.
     */
    PlayerDataStore store;

    /**
     * Runs even when a test fails part way, so no game is left running for the next test.
     */
    @After
    public void stop() {
        if (g != null) g.stop();
    }

    /** The started game with a player past this level; stories, guides, today's check-in and the lucky pack are done. */
    private void start(int passLevel) throws Exception {
        g = StartedGame.atMenu();
        store = PlayerDataStore.getInstance();
        store.getSettings().clear(); // one store for every started game in this JVM
        store.setAcceptConsent(true);
        store.setStorySeq(3);
        store.setGuideSeq(99);
        // The passed level the map starts from; each test picks it for the feature it needs, such
        // as 20 so that level21 can be tapped.
        PreferencesUtils.setInt(store.getSettings(), "passLevel", passLevel, true);
        // Today's date in the stored yyyyMMdd form marks the check-in as done, so its dialog stays
        // shut unless a test clears the value.
        PreferencesUtils.setString(store.getSettings(), "dailyCheckIn", new SimpleDateFormat("yyyyMMdd").format(new Date()), true);
        // Recording a lucky pack as shown just now keeps the pack off the map, which the heart
        // test asserts.
        store.setLastShowLuckyPackTime(System.currentTimeMillis());
    }

    /** Shows the level map and lets its flow run. */
    private void openMap() {
        g.show(g.game.levelScreen);
        // Two seconds of frames let the map's opening flow run before anything is tapped.
        g.host.frames(2);
    }

    /** A user row on the backend stand-in, stored as the logged-in player. */
    private String logIn() throws Exception {
        // Posting a User row returns its objectId; storing that id together with the logged-in
        // flag makes the game treat that row as the player.
        String id = json("POST", "/1/classes/User", "{\"displayName\":\"p\"}").get("objectId").getAsString();
        PreferencesUtils.setString(store.getSettings(), "objectId", id, true);
        store.setLogined(true);
        return id;
    }

    /**
     * Sends one request to the test backend and parses the reply as a JSON object, writing the
     * body as UTF-8 when one is given; an error status makes getInputStream throw, so callers see
     * an exception.
     */
    private JsonObject json(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(g.backend.url() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Reads one field of a User row as an int, or -1 when the row lacks it, so a field that is not
     * yet synced never equals the expected count; callers poll it and treat exceptions as not yet.
     */
    private int userField(String id, String field) throws Exception {
        JsonObject row = json("GET", "/1/classes/User/" + id, null);
        return row.has(field) ? row.get(field).getAsInt() : -1;
    }

    /**
     * Taps the actor's centre, converted from its local space to stage and then to screen
     * coordinates, the way a player's touch would land.
     */
    private void tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(p);
        g.host.tap((int) p.x, (int) p.y);
    }

    /**
     * Adds every descendant of the group that is an instance of the type to out, depth-first in
     * child order, and returns out; the group itself is never tested.
     */
    @SuppressWarnings("unchecked")
    private <T extends Actor> List<T> all(Group group, Class<T> type, List<T> out) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a)) out.add((T) a);
            if (a instanceof Group) all((Group) a, type, out);
        }
        return out;
    }

    /**
     * Waits up to ten seconds for an actor of the type, failing with a dump of the stage; it then
     * lets the show animation end and returns the first match in depth-first order.
     */
    private <T extends Actor> T first(Class<T> type) {
        assertTrue(type.getSimpleName() + " not shown in\n" + g.host.describe(),
                g.host.waitFor(10, () -> !all(g.host.stage().getRoot(), type, new ArrayList<T>()).isEmpty()));
        g.host.frames(0.6f); // the show animation ends
        return all(g.host.stage().getRoot(), type, new ArrayList<T>()).get(0);
    }

    /**
     * Reads LevelScreen's private panelsShown flag by reflection, to tell that the map's flow went
     * on after a dialog closed; a missing field fails the test.
     */
    private boolean panelsShown() {
        try {
            Field shown = LevelScreen.class.getDeclaredField("panelsShown");
            shown.setAccessible(true);
            return shown.getBoolean(g.game.levelScreen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private boolean waitFor(float seconds, java.util.function.BooleanSupplier condition) {
        return g.host.waitFor(seconds, condition);
    }

    /** The store's signing key; the game is given its public half as the store key. */
    private static KeyPair storeKey() throws Exception {
        // A fresh 1024-bit RSA pair each time it is called; the private half signs orders and the
        // public half is handed to the game.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        return gen.generateKeyPair();
    }

    /**
     * Signs the order's UTF-8 bytes with SHA1withRSA and Base64-encodes the result, the form
     * passed to setPaid next to the order.
     */
    private static String sign(KeyPair key, String data) throws Exception {
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(key.getPrivate());
        sig.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(sig.sign());
    }

    /**
     * Replaces the billing service with one built from the public key in Base64 X.509 form,
     * offering the two diamond products these tests buy.
     */
    private void useStoreKey(KeyPair key) {
        GoodLogic.billingService = new IapManager(g.host.activity, Base64.getEncoder().encodeToString(key.getPublic().getEncoded()),
                Arrays.asList(BuyDiamondType.diamonds2.produceId, BuyDiamondType.bankDiamonds.produceId));
    }

    @Test
    public void heartsComeBackEveryQuarterHourAndTheHeartShopSaysWhenCoinsAreShort() throws Exception {
        start(3);
        store.setBoolean("initLives", true, true);
        store.setLives(3);
        // The last life was lost 16 minutes ago, so one quarter-hour refill is due: 3 lives become
        // 4 on opening, and the timer shows 14 or 15 minutes to the next.
        store.setLastLostLifeTime(System.currentTimeMillis() - 16 * 60 * 1000L);
        store.setCoin(100);
        openMap();
        assertNull("the lucky pack shows at most once a minute", g.host.find("luckyPack"));
        LifeItem life = first(LifeItem.class);
        assertEquals(4, store.getLives());
        assertEquals("4", ((Label) life.findActor("numLabel")).getText().toString());
        assertTrue(((Label) life.findActor("timeLabel")).getText().toString().matches("1[45]:\\d\\d"));

        tap(life.findActor("add"));
        first(BuyHeartDialog.class);
        // With 100 coins the buy tap leads to a confirm and spends nothing, leaving coins and
        // lives unchanged.
        assertTrue(g.host.tap("buy"));
        g.waitFor("confirm");
        assertEquals(100, store.getCoin());
        assertEquals(4, store.getLives());
        g.host.frames(0.5f);
        g.host.tap("confirm");
        // Confirming switches away from the map; the game then returns to it.
        assertTrue(waitFor(5, () -> !(g.host.screen() instanceof LevelScreen)));
        g.waitForScreen(LevelScreen.class);
    }

    @Test
    public void diamondPacksArriveOnlyWhenPaidAndSignedByTheStoreAndAreRecorded() throws Exception {
        start(3);
        String id = logIn();
        openMap();
        DiamondItem bar = first(DiamondItem.class);
        tap(bar.findActor("add"));
        BuyDiamondDialog shop = first(BuyDiamondDialog.class);
        List<BuyDiamondDialog.DiamondLineItem> packs = all(shop, BuyDiamondDialog.DiamondLineItem.class, new ArrayList<>());
        assertEquals("six packs, no full bank", 6, packs.size());
        BuyDiamondDialog.DiamondLineItem pack = packs.get(1);
        // The second line is the diamonds2 pack, one of the two products useStoreKey builds the
        // billing manager with.
        assertEquals(BuyDiamondType.diamonds2, pack.type);

        // The order text the store returns for the paid pack; the same text is signed, and it is
        // later stored as the purchase's orderId.
        String order = "{\"productId\":\"dc_diamonds2\",\"purchaseToken\":\"t1\"}";
        tap(pack); // the billing host takes no payment
        g.host.frames(1);
        // With no payment, the tap adds no diamonds.
        assertEquals(0, store.getDiamond());
        KeyPair key = storeKey();
        InAppBillingService.setPaid("dc_diamonds2", order, sign(key, order));
        tap(pack); // paid, but the game holds no store key to check it with
        g.host.frames(1);
        assertEquals(0, store.getDiamond());

        // With the matching key, the signed paid order is accepted and the pack adds 550 diamonds.
        useStoreKey(key);
        InAppBillingService.setPaid("dc_diamonds2", order, sign(key, order));
        tap(pack);
        assertTrue(waitFor(10, () -> store.getDiamond() == 550));
        // The purchase is recorded on the backend with the product id, the raw order and the
        // logged-in user.
        JsonObject purchase = json("GET", "/1/classes/Purchase", null).getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals("dc_diamonds2", purchase.get("typeId").getAsString());
        assertEquals(order, purchase.get("orderId").getAsString());
        assertEquals(id, purchase.get("userId").getAsString());
        // The server user's diamond field catches up to 550; exceptions while polling count as not
        // yet.
        assertTrue(waitFor(5, () -> {
            try {
                return userField(id, "diamond") == 550;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void aFullBankIsBoughtThroughTheStoreWithinItsOfferTime() throws Exception {
        start(15);
        // 500 diamonds wait in the bank.
        store.setBankDiamond(500);
        openMap();
        assertTrue(g.host.tap("bankDiamond"));
        BuyBankDiamondDialog bank = first(BuyBankDiamondDialog.class);
        // The offer timer reads between 100 and 119 hours, in h:mm:ss form.
        assertTrue(bank.ui.timeLabel.getText().toString().matches("1[01]\\d:\\d\\d:\\d\\d"));
        KeyPair key = storeKey();
        useStoreKey(key);
        String order = "{\"productId\":\"dc_bank_diamonds\",\"purchaseToken\":\"t2\"}";
        InAppBillingService.setPaid("dc_bank_diamonds", order, sign(key, order));
        assertTrue(g.host.tap("buy"));
        // Buying moves the whole bank to the player: diamonds become 500 and the bank becomes 0.
        assertTrue(waitFor(10, () -> store.getDiamond() == 500 && store.getBankDiamond() == 0));
    }

    @Test
    public void dailyCheckInOpensWhenDueAndAVideoDoublesTheDaysReward() throws Exception {
        start(4);
        String id = logIn();
        // Clearing the stored date makes the check-in due, so it opens on the map by itself.
        PreferencesUtils.setString(store.getSettings(), "dailyCheckIn", "", true);
        openMap();
        first(DailyCheckinDialog.class);
        // doubleReward plays a video; the reward dialog then shows back once the video ends.
        assertTrue(g.host.tap("doubleReward"));
        first(DailyCheckinRewardDialog.class);
        assertTrue(waitFor(10, () -> g.host.find("back") != null));
        assertTrue(g.host.tap("back"));
        // The doubled reward lands as 200 coins and two removeOne boosters, and today's date is
        // stored as checked in.
        assertEquals(200, store.getCoin());
        assertEquals(2, store.getBoosterCount(BoosterType.removeOne));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
                PreferencesUtils.getString(store.getSettings(), "dailyCheckIn", null));
        // The coin count also reaches the server user.
        assertTrue(waitFor(5, () -> {
            try {
                return userField(id, "coin") == 200;
            } catch (Exception e) {
                return false;
            }
        }));
        assertNull("claimed once", g.host.find("doubleReward"));
        assertTrue(g.host.tap("close"));
        assertTrue("the map's panels come back", waitFor(3, this::panelsShown));
    }

    @Test
    public void dailyChallengeRerollsForCoinsOnceAndAWinRaisesTheChallengeLevelWithoutALife() throws Exception {
        start(20);
        store.setBoolean("initLives", true, true);
        store.setLives(5);
        store.setCoin(300);
        DailyChallenge challenge = DailyChallenge.getInstance();
        // Loads today's challenge so the finished count below applies to it.
        challenge.getTodayChallenge();
        // Five finished levels complete the day's round, which is when the onceMore reroll is
        // offered.
        for (int i = 0; i < 5; i++) challenge.incrementFinishedCount();
        openMap();
        assertTrue(g.host.tap("dailyChallenge"));
        first(DailyChallengeDialog.class);
        // The reroll costs 200 coins (300 down to 100), counts one paid time and resets the
        // finished levels to 0.
        assertTrue(g.host.tap("onceMore"));
        assertEquals(100, store.getCoin());
        assertEquals(1, challenge.getTimes());
        assertEquals(0, challenge.getFinishedCount());
        assertNull("the offer hides with its group", g.host.find("onceMore"));

        // four of the new levels won: the fifth is played and won
        assertTrue(g.host.tap("close"));
        // Four more wins leave the new round one level short of done.
        for (int i = 0; i < 4; i++) challenge.incrementFinishedCount();
        g.host.frames(1);
        assertTrue(g.host.tap("dailyChallenge"));
        first(DailyChallengeDialog.class);
        assertTrue(g.host.tap("challenge"));
        first(PassConditionDialog.class);
        assertTrue(g.host.tap("play"));
        g.waitForScreen(GameScreen.class);
        assertEquals("a challenge costs no life", 5, store.getLives());

        // The boardController field is read by reflection so the win step can be called directly
        // instead of playing the level.
        Field board = GameScreen.class.getDeclaredField("boardController");
        board.setAccessible(true);
        g.host.frames(1);
        ((LevelStage) board.get(g.host.screen())).onLevelComplete(); // the board's step on a win
        // After the win the game is back on a single level-map screen, with the challenge dialog
        // showing again.
        assertTrue(waitFor(10, () -> g.host.screen() instanceof LevelScreen && g.host.screens().size() == 1));
        first(DailyChallengeDialog.class);
        // The fifth win completes the round and raises the user's challenge level to 1.
        assertEquals(5, challenge.getFinishedCount());
        assertEquals(1, store.loadGameState().getUser().getChallengeLevel().intValue());

        // the paid round done: the second reward pays, no second round is offered and the coins stay
        assertTrue(waitFor(10, () -> store.getCoin() == 300));
        // Extra frames let any delayed reward effects finish before checking that no second round
        // is offered.
        g.host.frames(1.5f);
        assertNull("one paid round a day", g.host.find("onceMore"));
        assertEquals(300, store.getCoin());
        assertEquals(1, challenge.getTimes());
    }

    @Test
    public void aVideoOpensTheLotteryAndThePickedCardPaysTheDrawsMilestone() throws Exception {
        start(3);
        // 40 earlier draws, so the next one is draw 41.
        store.addLotteryTimes(40);
        openMap();
        assertTrue(g.host.tap("lotteryGroup"));
        LotteryDialog lottery = first(LotteryDialog.class);
        assertEquals(9, lottery.items.size());
        // Picking the middle card of nine pays 20 diamonds for this draw and counts one more draw.
        tap(lottery.items.get(4));
        assertTrue(waitFor(10, () -> store.getDiamond() == 20));
        assertEquals(41, store.getLotteryTimes());
        // A second card in the same draw pays nothing.
        tap(lottery.items.get(0));
        g.host.frames(3);
        assertEquals("one card a draw", 20, store.getDiamond());
    }

    @Test
    public void theLuckyPackDoublesFiveTimesThroughVideosThenPays() throws Exception {
        start(2);
        // A last-shown time of 0 undoes start's mark, so the lucky pack shows on the map.
        store.setLastShowLuckyPackTime(0);
        openMap();
        assertTrue(g.host.tap("luckyPack"));
        LuckyPackDialog pack = first(LuckyPackDialog.class);
        // Each of five videos doubles the reward; 320 after five doublings means it started at 10
        // (10 × 2^5).
        for (int i = 0; i < 5; i++) {
            assertTrue(g.host.tap("doubleReward"));
            g.host.frames(0.3f);
        }
        assertEquals(320, pack.rewardCount);
        assertEquals("x 320", pack.ui.coinsLabel.getText().toString());
        // After the fifth doubling the double button is gone.
        assertNull(g.host.find("doubleReward"));
        assertTrue(g.host.tap("receive"));
        // receive pays the coins, then the dialog leaves the stage and the map's pack button is
        // gone.
        assertTrue(waitFor(10, () -> store.getCoin() == 320));
        assertTrue(waitFor(5, () -> pack.getStage() == null));
        assertNull(g.host.find("luckyPack"));
    }

    @Test
    public void theFirstLoginGivesAHundredDiamondsAndSyncsThem() throws Exception {
        start(3);
        String id = logIn();
        // A pending reward panel makes the map show the first-login reward when it opens.
        g.game.levelScreen.setPendingRewardPanel(true);
        openMap();
        first(FirstLoginRewardDialog.class);
        // The reward pays 100 diamonds locally, then on the server user.
        assertTrue(waitFor(5, () -> store.getDiamond() == 100));
        assertTrue(waitFor(5, () -> {
            try {
                return userField(id, "diamond") == 100;
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue(g.host.tap("close"));
        assertTrue("the map's flow goes on", waitFor(3, this::panelsShown));
    }

    @Test
    public void anEmptyBoosterIsBoughtWithDiamondsAndTooFewOpenTheDiamondShop() throws Exception {
        start(20);
        store.setBoolean("initLives", true, true);
        store.setLives(5);
        // 50 diamonds is less than the booster price below.
        store.setDiamond(50);
        openMap();
        assertTrue(g.host.tap("level21"));
        first(PassConditionDialog.class);
        assertTrue(g.host.tap("play"));
        g.waitForScreen(GameScreen.class);
        g.host.frames(4); // the level's intro
        // Tapping a booster the player has none of opens its buy dialog.
        assertTrue(g.host.tap("removeOne"));
        BuyBoosterDialog buy = first(BuyBoosterDialog.class);
        // incr raises the amount to two boosters, priced at 80 diamonds.
        assertTrue(g.host.tap("incr"));
        assertEquals("80", buy.ui.buy.getLabel().getText().toString());
        // With 50 of the 80 diamonds needed, buy opens the diamond shop inside the booster dialog
        // and spends nothing.
        assertTrue(g.host.tap("buy"));
        first(BuyDiamondDialog.class);
        assertEquals(50, store.getDiamond());
        assertEquals(0, store.getBoosterCount(BoosterType.removeOne));
        assertTrue(g.host.tap("close"));
        // Closing the shop removes it from the booster dialog's children.
        assertTrue(waitFor(3, () -> all(buy, BuyDiamondDialog.class, new ArrayList<>()).isEmpty()));

        // 100 diamonds now cover the price: 100 − 80 leaves 20, two boosters arrive, and the
        // dialog leaves the stage.
        store.setDiamond(100);
        assertTrue(g.host.tap("buy"));
        assertEquals(20, store.getDiamond());
        assertEquals(2, store.getBoosterCount(BoosterType.removeOne));
        assertTrue(waitFor(3, () -> buy.getStage() == null));
    }
}
