/*
 * Builds and runs the level-selection map. It stacks map pages of level buttons inside a vertical
 * scroll pane, marks the player's current level, and surrounds the map with side panels and a top
 * row of life, diamond and coin items. onPrepare loads the player profile and passed level, which
 * onEnter, the map builder and the button factory all read, so it has to run first. One second
 * after onEnter, advanceFlow works through a priority chain of story, reward, challenge,
 * marker-move and check-in steps; each step's dialog calls advanceFlow again on close, and each
 * step clears its own flag so the chain moves on. Dialogs the user opens end with showPanels
 * instead, and since panels move by relative offsets, hiding and showing must alternate.
 */
package com.fenvabex.match3.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.dialog.BuyBankDiamondDialog;
import com.fenvabex.match3.core.dialog.DailyChallengeDialog;
import com.fenvabex.match3.core.dialog.DailyCheckinDialog;
import com.fenvabex.match3.core.dialog.FirstLoginRewardDialog;
import com.fenvabex.match3.core.dialog.LotteryDialog;
import com.fenvabex.match3.core.dialog.LuckyPackDialog;
import com.fenvabex.match3.core.dialog.PassConditionDialog;
import com.fenvabex.match3.core.dialog.SettingDialog;
import com.fenvabex.match3.core.entity.LevelRecord;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.enums.LevelState;
import com.fenvabex.match3.core.hud.items.CoinItem;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.LifeItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.ui.widget.HeadWidget;
import com.fenvabex.match3.core.ui.widget.LevelButton;
import com.fenvabex.match3.core.ui.widget.LevelItem;
import com.fenvabex.match3.core.ui.widget.LotteryButton;
import com.fenvabex.match3.core.utils.LevelDataReaderAgent;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.AdHelper;
import com.fenvabex.utils.DailyChallenge;
import com.fenvabex.utils.DailyCheckIn;
import com.fenvabex.utils.GuideLayoutLoader;
import com.fenvabex.utils.GuideManager;
import com.fenvabex.utils.PreferentialOffer;
import com.fenvabex.utils.StoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * advanceFlow reads the target level and pending flags set through the public setters near the end
 * of this class.
 */
public class LevelScreen extends BaseScreen{

    /**
     * Entry buttons built in onEnter and added to the matching groups of the bound layout; each
     * unlock listener either opens a dialog or switches screen.
     */
    LevelItem dailyChallengeButton;
    LevelItem bankDiamondButton;
    LevelItem dressButton;
    LevelItem roomButton; // 房间界面(Room)入口按钮
    LotteryButton heroButton;
    /**
     * These three items hold life, diamonds and coins, and are placed against the top edge of the
     * stage (y = stage height minus their own height).
     */
    TopBarItem leftBottomButton;
    TopBarItem middleBottomButton;
    TopBarItem rightBottomButton;
    /**
     * View bindings filled by bindViews from level_screen.xml; every ui.* reference below needs
     * onEnter to have bound them first.
     */
    PopupViews.MainMenuScreen ui = new PopupViews.MainMenuScreen();
    ScrollPane mapScrollPane;
    /**
     * Content of the scroll pane: every MapPage, the current-level marker and the coming-soon
     * image; its height sets how far the pane can scroll.
     */
    Group mapGroup;
    /**
     * Stays null until addCurrentLevelMarker finds the level button; isNextLevelReady also checks
     * it, so the marker move only happens when this field is set.
     */
    Group currentLevelMarker;
    PlayerProfile playerData;
    /**
     * Scratch vector reused by isActorOffScreen; stageCoordinate ends up pointing at this same
     * object, because localToStageCoordinates returns the vector it was given.
     */
    Vector2 tempVector = new Vector2();
    Vector2 stageCoordinate;
    GuideLayoutLoader mapLoader;


    public LevelScreen(){
        // Loads the layouts once, so a loader exists before the first onEnter.
        loadMapData();
    }

    /**
     * map_0 is the main layout used only for the first page; the eight others are cycled for every
     * later page by pickMapData.
     */
    private void loadMapData(){
        List<String> mapList = new ArrayList<>();
        mapList.add("ui/map/map_1.xml");
        mapList.add("ui/map/map_2.xml");
        mapList.add("ui/map/map_3.xml");
        mapList.add("ui/map/map_4.xml");
        mapList.add("ui/map/map_5.xml");
        mapList.add("ui/map/map_6.xml");
        mapList.add("ui/map/map_7.xml");
        mapList.add("ui/map/map_8.xml");
        mapLoader = new GuideLayoutLoader("ui/map/map_0.xml", mapList);
    }

    @Override
    protected void onEnter() {
        // When the premium flag is set, each entry replaces the loader with a fresh one; otherwise
        // the loader from the constructor is reused.
        if(GameConstants.premiumUnlocked){
            loadMapData();
        }

        /**主界面布局*/
        addLayout("ui/screen/level_screen.xml");
        /**初始化视图*/
        ui.bindViews(stage.getRoot());
        /**设置每日挑战*/
        setupDailyChallenge();
        /**设置银行钻石*/
        setupBankDiamond();
        /**换装*/
        setupDress();
        /**设置抽奖按钮*/
        setupHeroButton();
        /**房间入口*/
        setupRoomButton();
        /**布局*/
        layoutStage();

        /**创建地图容器*/
        mapGroup = new Group();
        // layoutStage has already set scrollGroup to the stage width, so the map is as wide as the
        // stage and pages can be centred on it.
        mapGroup.setWidth(ui.scrollGroup.getWidth());

        /**把地图放进ScrollPane*/
        mapScrollPane = new ScrollPane(mapGroup);
        // The first argument disables horizontal scrolling, so the map only scrolls vertically.
        mapScrollPane.setScrollingDisabled(true, false);
        mapScrollPane.setSize(stage.getWidth(), stage.getHeight());
        // With smooth scrolling off, the later scrollTo jumps straight to the target instead of
        // animating there.
        mapScrollPane.setSmoothScrolling(false);
        ui.scrollGroup.addActor(mapScrollPane);

        /**生成每页地图元素*/
        buildMapPages();
        /**生成顶部生命值，钻石，金币*/
        setupBottomButtons();
        /**添加当前关卡标记*/
        addCurrentLevelMarker();
        /**移动地图到对应关卡位置*/
        scrollToCurrentLevel();
        /**生成幸运大礼包*/
        setupLuckyPack();
        /**立即隐藏左右两侧面板及顶部资源栏*/
        hidePanelsInstantly();

        // Hides the panels instantly first, then waits one second before starting the chain of
        // dialogs and guides, which ends by sliding the panels back in.
        stage.addAction(Actions.delay(1.0F, Actions.run(new Runnable() {
            @Override
            public void run() {
                advanceFlow();
            }
        })));
    }

    /**
     * Runs the first step that applies and returns. The dialog each step opens calls advanceFlow
     * again when it closes, so the steps run one after another. Example: with a pending reward and
     * a pending level flag, the reward dialog opens first; showDailyPanel clears its flag, so on
     * close the next pass opens the challenge dialog.
     */
    private void advanceFlow() {
        // The callback re-enters the chain after the story, so the later steps wait until
        // hasStoryForSuffix stops returning true.
        if (StoryManager.getInstance().hasStoryForSuffix("level")) {
            StoryManager.getInstance().playStory("level", getStage().getRoot(), new Runnable() {
                @Override
                public void run() {
                    advanceFlow();
                }
            });
        } else if (pendingRewardPanel) {
            showDailyPanel();
        } else if (pendingLevelFlag) {
            // pendingLevelPanel chooses the dialog's mode; showLevelPanel clears pendingLevelFlag
            // so this branch runs once.
            showLevelPanel(pendingLevelPanel);
        } else if (isNextLevelReady()) {
            // moveMarkerToNextLevel clears roomUnlockPending, and the PassConditionDialog it
            // finally opens closes with showPanels rather than advanceFlow, so the chain ends
            // there.
            moveMarkerToNextLevel();
        } else if (isRewardReady()) {
            showLuckyPanel();
        } else {
            // Reached once nothing is pending: shows any level guide and brings the panels back
            // after the initial instant hide.
            GuideManager.getInstance().showLevelGuide("level", getStage().getRoot());
            showPanels();
        }
    }

    private void setupLuckyPack(){
        // Parks the pack just off the left edge at a random vertical offset between -200 and 100
        // (inclusive), ready for its fly-in action.
        ui.luckyPack.setX(-ui.luckyPack.getWidth());
        float y = MathUtils.random(-200, 100);
        ui.luckyPack.moveBy(0, y);
        // Offered only when a video ad is ready (or cheats are on) and at least two levels have
        // been passed; getPassLevel returns a boxed number that is unboxed for the comparison.
        if((AdHelper.isVideoAdReady() || GameConstants.cheatsEnabled) && playerData.getUser().getPassLevel() >= 2){
            long lastShowTime = PlayerDataStore.getInstance().getLastShowLuckyPackTime();
            long now = System.currentTimeMillis();
            long MINUTE = 60 * 1000;
            if(now-lastShowTime >= 1*MINUTE){//上次显示时间超过1分钟，可以再显示了
                // Saving the time before showing means the pack appears at most once per minute,
                // even across several entries into the screen.
                PlayerDataStore.getInstance().setLastShowLuckyPackTime(now);//记录显示时间为当前时间
                ui.luckyPack.setVisible(true);
                ActorUtils.addActionByName(ui.luckyPack, "LuckyPackFly");

                // The listener is attached only when the pack is shown on this entry. A click
                // stops the fly animation, hides the panels and opens the offer dialog, whose
                // close callbacks restart the animation or hide the pack.
                ui.luckyPack.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.playSound("sound.panel.in");
                        ui.luckyPack.clearActions();
                        hidePanels();
                        showLuckyPackPanel();
                    }
                });
            }
        }
    }

    /**每日挑战*/
    private  void  setupDailyChallenge(){
        dailyChallengeButton = new LevelItem("new_dailyChallenge", 10, "btnDailyChallenge");

        dailyChallengeButton.setName("dailyChallenge");
        // Opens the challenge dialog in non-daily mode. That dialog closes through advanceFlow,
        // which normally ends in showPanels and so undoes this hidePanels.
        dailyChallengeButton.setUnlockListener(new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.panel.in");
                hidePanels();
                showLevelPanel(false);
            }
        });
        ui.dailyChallengeGroup.addActor(dailyChallengeButton);
    }

    private void refreshDailyChallenge(){

        // The reminder is updated only while the button is unlocked and hasNewLevel is false;
        // otherwise its remind state is left as it is.
        if(dailyChallengeButton.isUnlocked() && !dailyChallengeButton.hasNewLevel()){
            boolean isChallengeAvailable = DailyChallenge.getInstance().isChallengeAvailable();
            dailyChallengeButton.setRemindVisible(isChallengeAvailable);
        }
    }

    /**银行领钻石*/
    private void setupBankDiamond(){
        bankDiamondButton = new LevelItem("new_bankDiamond", 15, "btnBankDiamond");

        bankDiamondButton.setName("bankDiamond");
        bankDiamondButton.setUnlockListener(new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.panel.in");
                hidePanels();
                showBankPanel();
            }
        });
        ui.bankDiamondGroup.addActor(bankDiamondButton);
    }

    private void refreshBankDiamond(){
        // Same rule as the daily challenge: the reminder follows canAffordDiamonds only for an
        // unlocked button with no new-level mark.
        if(bankDiamondButton.isUnlocked() && !bankDiamondButton.hasNewLevel()){
            boolean canAffordDiamonds = PreferentialOffer.getInstance().canAffordDiamonds();
            bankDiamondButton.setRemindVisible(canAffordDiamonds);
        }
    }

    /**换装按钮*/
    private void setupDress(){
        dressButton = new LevelItem("new_dress", 30, "btnDress");

        dressButton.setName("dress");
        dressButton.setUnlockListener(new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.button.click");
                // The game instance is read from GlobalHolder and cast; dressScreen and the other
                // screens are fields of Match3Game.
                Match3Game game = (Match3Game) GlobalHolder.getValue();
                game.showScreen(game.dressScreen);
            }
        });
        ui.dressGroup.addActor(dressButton);
    }

    private void refreshDress(){
        if (dressButton.isUnlocked() && !dressButton.hasNewLevel()) {
            // Dressing never shows a reminder once unlocked; this clears it on every showPanels.
            dressButton.setRemindVisible(false);
        }
    }

    /**抽奖按钮*/
    private void setupHeroButton(){
        // Its click listener is added in onAppear, not here.
        heroButton = new LotteryButton();
        ui.lotteryGroup.addActor(heroButton);
    }

    // 房间入口按钮：打开房间界面
    private void setupRoomButton(){
        // This button takes an array of two keys where the other entry buttons take a single key.
        roomButton = new LevelItem(new String[]{"new_buildRoom","new_buildRoomB"}, 2, "btnRoom");
        roomButton.setName("room");
        roomButton.setUnlockListener(new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.button.click");
                Match3Game game = (Match3Game) GlobalHolder.getValue();
                String id = playerData.getCurrentRoomName();
                // A null or blank room name falls back to roomA.
                if (id == null || "".equals(id.trim())) id = "roomA";
                // Every id, including unknown ones, reaches the default branch and opens
                // roomAScreen.
                switch (id) {
                    case "roomA":
                    default:
                        // 打开房间界面 A
                        game.showScreen(game.roomAScreen);
                        break;
                }
            }
        });
        ui.roomGroup.addActor(roomButton);
    }

    private void layoutStage() {
        /**设置按钮布局*/
        UiUtils.alignActorToStage(ui.setting, stage, 2);
        /**滚动区域*/
        ui.scrollGroup.setWidth(stage.getWidth());
        // The scroll area fills the stage and is then centred vertically inside its parent;
        // onEnter reads its width for mapGroup, so this must run first.
        ui.scrollGroup.setHeight(stage.getHeight());
        UiUtils.centerVerticallyInParent(ui.scrollGroup);
    }



    /**
     * Converts the actor's local origin to stage coordinates and reports true only when its box
     * lies entirely outside the stage. Example: a page at stage y = -900 with height 800 ends at
     * -100, below 0, so it is off screen.
     */
    private boolean isActorOffScreen(Actor actor){
        stageCoordinate = actor.localToStageCoordinates(tempVector.set(0,0));
        return (stageCoordinate.x + actor.getWidth() <  0 || stageCoordinate.x > stage.getWidth()
                || stageCoordinate.y > stage.getHeight()
                || stageCoordinate.y + actor.getHeight() < 0);
    }

    /**
     * Creates the life, diamond and coin items at fixed x positions 340, 570 and 810, each with
     * its top flush to the top of the stage.
     */
    private void setupBottomButtons() {

        leftBottomButton = new LifeItem();
        middleBottomButton = new DiamondItem(true);
        rightBottomButton = new CoinItem();

        leftBottomButton.setPosition(340, stage.getHeight() - leftBottomButton.getHeight());
        middleBottomButton.setPosition(570, stage.getHeight() - middleBottomButton.getHeight());
        rightBottomButton.setPosition(810, stage.getHeight() - rightBottomButton.getHeight());

        stage.addActor(leftBottomButton);
        stage.addActor(middleBottomButton);
        stage.addActor(rightBottomButton);

        // Clicking any item hides the panels, and when that item's own action completes the panels
        // come back, so each use is one hide followed by one show.
        Runnable hidePanelsAction = new Runnable() {
            @Override
            public void run() {
                hidePanels();
            }
        };

        Runnable showPanelsAction = new Runnable() {
            @Override
            public void run() {
                showPanels();
            }
        };

        leftBottomButton.setClickAction(hidePanelsAction);
        middleBottomButton.setClickAction(hidePanelsAction);
        rightBottomButton.setClickAction(hidePanelsAction);

        leftBottomButton.setCompleteAction(showPanelsAction);
        middleBottomButton.setCompleteAction(showPanelsAction);
        rightBottomButton.setCompleteAction(showPanelsAction);

    }

    /**
     * Refreshes the value shown by each item before showPanels slides them back in; the null
     * checks skip items that were never created.
     */
    private void disposeBottomButtons(){

        if(leftBottomButton != null) leftBottomButton.refreshValue();
        if(middleBottomButton != null) middleBottomButton.refreshValue();
        if(rightBottomButton != null) rightBottomButton.refreshValue();

    }

    @Override
    protected void onPrepare() {

        // Loads the profile once per preparation; passedLevel caches its pass level for the map
        // builder, the marker and createLevelButton.
        playerData = PlayerDataStore.getInstance().loadGameState();
        passedLevel = playerData.getUser().getPassLevel().intValue();

        // Logged in only when a login service exists and reports logged in.
        if (GoodLogic.loginService != null && GoodLogic.loginService.isLoggedIn()) {
            playerData.setLoggedIn(true);
        } else {
            playerData.setLoggedIn(false);
        }

    }

    private void addCurrentLevelMarker(){

        // Clamps to the last designed level. Example: with designSize 200 and passedLevel 200,
        // level stays at 200 rather than 201.
        int level = passedLevel + 1 > GameConfig.designSize ? GameConfig.designSize : passedLevel + 1;

        // When a move to the next level is pending, the marker starts on the level just passed so
        // moveMarkerToNextLevel can animate it forward.
        if (isNextLevelReady()) {
            level = passedLevel;
        }
        // Works out the button's position in mapGroup coordinates, since the marker is added to
        // mapGroup rather than to the page that owns the button.
        Vector2 position = mapGroup.findActor("level" + level).localToAscendantCoordinates(mapGroup, new Vector2(0,0));

        if (position != null) {
            currentLevelMarker = new HeadWidget(playerData);
            // Touch is disabled so the marker never takes clicks meant for the level button
            // beneath it.
            currentLevelMarker.setTouchable(Touchable.disabled);
            currentLevelMarker.setPosition(position.x, position.y);
            // Bobs 12 px up and back down, half a second each way, for as long as the marker
            // exists.
            currentLevelMarker.addAction(Actions.forever(
                    Actions.sequence(Actions
                            .moveBy(0, 12, 0.5f), Actions
                            .moveBy(0, -12, 0.5f))));
            mapGroup.addActor(currentLevelMarker);
        }

    }


    private void scrollToCurrentLevel(){

        int level;

        // A target level set by the caller takes priority; otherwise the view centres on the next
        // unplayed level, clamped to designSize.
        if (targetLevel > 0) {
            level = targetLevel;
        } else {
            level = passedLevel + 1;
            level = level > GameConfig.designSize ? GameConfig.designSize : level;
        }

        Actor currentLevel = mapGroup.findActor("level" + level);

        // A missing button or a null conversion leaves the position at the origin, so the pane
        // scrolls to the bottom of the map.
        Vector2 position = currentLevel == null ? new Vector2(0, 0) : currentLevel.localToAscendantCoordinates(mapGroup, new Vector2(0, 0));

        if (position == null) {
            position = new Vector2(0, 0);
        }

        // Places the level slightly below the middle of the view. Example: a level at y 2400 on a
        // stage 1280 tall gives 2400 - 640 + 50 = 1810.
        float scrollY = position.y - (stage.getHeight() / 2) + 50;

        // Runs after a short delay so the pane acts and lays out its newly added content before it
        // is scrolled.
        mapScrollPane.addAction(Actions.delay(0.05f, Actions.run(new Runnable() {
            @Override
            public void run() {
                mapScrollPane.scrollTo(0, scrollY, stage.getWidth(), stage.getHeight());
            }
        })));
    }

    private int passedLevel;
    private int targetLevel;
    private boolean pendingRewardPanel;
    private boolean roomUnlockPending;
    private boolean pendingLevelPanel;
    private boolean pendingLevelFlag;

    /**
     * True only when the caller asked for a room unlock, the target is exactly the level after the
     * last one passed, a marker exists, and that next level lies within the designed range.
     */
    private boolean isNextLevelReady(){
        return roomUnlockPending && targetLevel != 0 && currentLevelMarker != null
                && targetLevel == passedLevel + 1
                && passedLevel < GameConfig.designSize;
    }

    private void moveMarkerToNextLevel(){

        // Cleared first so a later advanceFlow pass does not start the move again.
        roomUnlockPending = false;
        Vector2 position = mapGroup.findActor("level" + (passedLevel + 1)).localToAscendantCoordinates(mapGroup, new Vector2(0,0));

        if (position != null) {
            // Glides the marker to the next level's button over one second and waits 0.4 s. It
            // then opens that level's dialog; by isNextLevelReady, targetLevel equals passedLevel
            // + 1 here.
            currentLevelMarker.addAction(Actions.sequence(
                    Actions.moveTo(position.x, position.y, 1.0f),
                    Actions.delay(0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.playSound("sound.panel.in");
                            openLevel(targetLevel);
                        }
                    })));
        }
    }

    private boolean isRewardReady(){
        // The check-in dialog is offered only when check-in is unlocked and a free check-in is
        // available.
        boolean isUnLock = DailyCheckIn.getInstance().isUnlocked();
        boolean isFree = DailyCheckIn.getInstance().isCheckInAvailable();
        return isUnLock && isFree;
    }

    /**
     * 根据地图索引(index)从地图数据列表(layouts)中循环取出地图数据
     * @param index 当前地图索引
     * @return 当前地图数据
     */
    private GuideLayoutLoader.LayoutData pickMapData(int index, List<GuideLayoutLoader.LayoutData> layouts) {
        // Wraps the page index around the list. Example: with eight layouts, page 9 uses index 1
        // and page 8 uses index 0. An empty list makes the modulo throw ArithmeticException.
        int mapIndex = index % layouts.size();
        return layouts.get(mapIndex);
    }

    private void buildMapPages() {

        GuideLayoutLoader.LayoutData firstPage = mapLoader.getMainLayout();
        // The first page holds one level per group point of the main layout, starting at level 1.
        int pageLevelCount = firstPage.groupPoints.size();
        int firstLevel = 1;
        int endLevel = firstLevel + pageLevelCount - 1;
        int pageIndex = 0;

        // The MapPage constructor stores its first argument in a field named firstLevel; that
        // argument is the page index, and the level range comes next.
        MapPage mapPage = new MapPage(pageIndex, firstLevel, endLevel, firstPage);
        mapPage.setPosition(mapGroup.getWidth() / 2 - mapPage.getWidth() / 2, 0);
        // Inserting at index 0 draws each new page behind those already added, so anything added
        // later, such as the marker, draws on top.
        mapGroup.addActorAt(0, mapPage);
        mapPage.setName("page" + pageIndex);
        mapPage.originalPosition = new Vector2(mapPage.getX(), mapPage.getY());

        List<GuideLayoutLoader.LayoutData> layouts = mapLoader.getLayouts();

        // Adds pages until designSize is covered. Each page starts one level after the previous
        // page ended and ends early at designSize. Example: main page of 20 points, next layout of
        // 15, designSize 30 gives levels 1-20, then 21-30.
        while (endLevel < GameConfig.designSize){
            pageIndex++;
            firstLevel = endLevel + 1;
            GuideLayoutLoader.LayoutData data = pickMapData(pageIndex, layouts);
            endLevel = data.groupPoints.size() + firstLevel - 1;
            if(endLevel > GameConfig.designSize){
                endLevel = GameConfig.designSize;
            }
            mapPage = new MapPage(pageIndex, firstLevel, endLevel, data);
            // Pages are stacked upward by page index times this page's own height, which lines
            // them up only when every layout is the same height.
            mapPage.setPosition(mapGroup.getWidth() / 2 - mapPage.getWidth() / 2, pageIndex * mapPage.pageData.size.y);
            mapGroup.addActorAt(0, mapPage);
            mapPage.originalPosition = new Vector2(mapPage.getX(), mapPage.getY());
        }

        // Finds the last level's button; its y here is relative to its own page, not to mapGroup.
        Actor actor = mapGroup.findActor("level" + GameConfig.designSize);
        // When that y plus 600 exceeds the stage height, an extra page with range 0 to 0 is added;
        // it draws its background image but no buttons.
        if(actor.getY() + 600 > stage.getHeight()){
            pageIndex++;
            GuideLayoutLoader.LayoutData data = pickMapData(pageIndex, layouts);
            mapPage = new MapPage(pageIndex, 0, 0, data);
            mapPage.setPosition(mapGroup.getWidth() / 2 - mapPage.getWidth() / 2, pageIndex * mapPage.pageData.size.y);
            mapGroup.addActorAt(0, mapPage);
            mapPage.originalPosition = new Vector2(mapPage.getX(), mapPage.getY());
        }

        Vector2 imagePoint = actor.localToAscendantCoordinates(mapGroup, new Vector2());
        Actor image = UiUtils.getImage("map/comingSoon");
        // The coming-soon banner spans the stage width and sits 400 px above the last level; the
        // map height ends 750 px above that level, 50 px below the banner's top.
        image.setSize(stage.getWidth(), 400);
        image.setPosition(mapGroup.getWidth() / 2 - image.getWidth() / 2, imagePoint.y + 400);
        mapGroup.addActor(image);

        mapGroup.setHeight(imagePoint.y + 750);
    }

    private void showLuckyPanel() {
        // Closing the check-in dialog re-enters advanceFlow, so the chain continues to whatever
        // step applies next.
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                advanceFlow();
            }
        };

        final DailyCheckinDialog popup = new DailyCheckinDialog();
        popup.showDialog();
        popup.setOnClose(callback);
        UiUtils.centerInStage(popup, stage);
        stage.addActor(popup);
    }

    private void showLevelPanel(boolean isDailyChallenge) {

        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                advanceFlow();
            }
        };

        // showDialog returns the dialog as a DialogBase, and the close callback is set on that
        // object.
        final DialogBase popup = new DailyChallengeDialog(isDailyChallenge).showDialog();
        popup.setOnClose(callback);
        UiUtils.centerInStage(popup, stage);
        stage.addActor(popup);

        // Cleared so the next advanceFlow pass does not open the challenge dialog again.
        pendingLevelFlag = false;
    }

    private void showBankPanel() {
        // Opened from a button click rather than from the chain, so closing only brings the panels
        // back.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                showPanels();
            }
        };

        final DialogBase popup = new BuyBankDiamondDialog().showDialog();
        popup.setOnClose(callback);
        UiUtils.centerInStage(popup, stage);
        stage.addActor(popup);
    }


    private void showPurchasePanel() {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                showPanels();
            }
        };

        // Reached from the hero button once the video ad reports success, or directly when cheats
        // are on.
        LotteryDialog popup = new LotteryDialog();
        popup.showDialog();
        popup.setOnClose(callback);
        UiUtils.centerInStage(popup, stage);
        stage.addActor(popup);
    }

    private void showLuckyPackPanel() {

        // Plain close: panels return and the pack's fly action starts again, since the click had
        // cleared its actions.
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                showPanels();
                ActorUtils.addActionByName(ui.luckyPack, "LuckyPackFly");
            }
        };

        // Passed through setCallback; this path hides the pack for the rest of this entry instead
        // of restarting its animation.
        Runnable hiddenCallback = new Runnable() {
            @Override
            public void run() {
                showPanels();
                ui.luckyPack.setVisible(false);
            }
        };

        final LuckyPackDialog popup = new LuckyPackDialog();
        popup.showDialog();
        popup.setOnClose(callback);
        popup.setCallback(hiddenCallback);
        UiUtils.centerInStage(popup, stage);
        stage.addActor(popup);
    }

    private void showDailyPanel() {
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                advanceFlow();
            }
        };

        FirstLoginRewardDialog popup = new FirstLoginRewardDialog();
        popup.showDialog();
        popup.setOnClose(callback);
        UiUtils.centerInStage(popup, stage);
        stage.addActor(popup);
        // Cleared after the dialog is added so the pending reward runs once per request.
        pendingRewardPanel = false;
    }

    private void openLevel(int level) {
        LevelDataDefinition levelData;
        try {
            // If loading the level data or building the dialog throws, the trace is printed and no
            // dialog opens, so panels hidden by the caller stay hidden.
            levelData = LevelDataReaderAgent.getLevelData(level);
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    showPanels();
                }
            };
            PassConditionDialog popup = new PassConditionDialog(levelData);
            popup.showDialog();
            popup.setOnClose(callback);
            UiUtils.centerInStage(popup, stage);
            stage.addActor(popup);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onAppear() {

        // Listeners are attached here rather than in onEnter; each opens a screen or dialog with
        // the shared click sound and CommonClick action.
        ui.leaderboard.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.leaderboard, "CommonClick");
                Match3Game game = (Match3Game) GlobalHolder.getValue();
                game.showScreen(game.leaderboardScreen);
            }
        });

        ui.setting.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(ui.setting, "CommonClick");
                hidePanels();
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        showPanels();
                    }
                };

                SettingDialog popup = new SettingDialog();
                popup.showDialog();
                popup.setOnClose(callback);
                UiUtils.centerInStage(popup, stage);
                stage.addActor(popup);

            }
        });

        // The hero button opens the lottery only through requestLoginReward, which needs a
        // rewarded ad or cheats.
        heroButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(heroButton, "CommonClick");
                requestLoginReward();
            }
        });
    }

    private void requestLoginReward(){

        GoodLogicCallback callback = new GoodLogicCallback() {
            @Override
            public void callback(GoodLogicCallback.CallbackData callbackData) {
                // The ad callback may arrive off the render thread; postRunnable moves the UI work
                // onto the libGDX rendering thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackData.result) {
                            hidePanels();
                            showPurchasePanel();
                        } else {
                            // On failure, callbackData.msg is a localization key, shown through a
                            // toast.
                            String msg = GoodLogic.localization.getString(callbackData.msg);
                            new Toast().setText(msg).showError(stage);
                        }
                    }
                });
            }
        };

        // With cheats on, a successful result is built and passed to the same callback, skipping
        // the ad.
        if (GameConstants.cheatsEnabled) {
            GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
            callbackData.result = true;
            callbackData.msg = "strings/msg_oper_succeed";
            callback.callback(callbackData);
        } else {
            // With no ad ready nothing happens; the panels stay as they are.
            if (AdHelper.isVideoAdReady()) {
                AdHelper.showVideoAd(callback);
            }
        }
    }

    /**
     * Tracks whether hidePanels or showPanels ran last; onBackPressed leaves the screen only while
     * it is true.
     */
    boolean panelsShown = true;

    public void hidePanels() {
        panelsShown = false;
        // Side groups slide 300 px outward and fade out over 0.3 s. Moves are relative, so a
        // second hide without a show in between would push them another 300 px.
        ui.leftGroup.addAction(Actions
                .parallel(
                        Actions.moveBy(-300, 0, 0.3f, Interpolation.pow2In),
                        Actions.alpha(0.0F, 0.3f, Interpolation.pow2In)));

        ui.rightGroup.addAction(Actions
                .parallel(
                        Actions.moveBy(300, 0, 0.3f, Interpolation.pow2In),
                        Actions.alpha(0.0F, 0.3f, Interpolation.pow2In)));

        // The top items slide up by their own height, just past the top edge, while fading out.
        leftBottomButton.addAction(Actions.sequence(Actions.parallel(
                        Actions.moveBy(0, leftBottomButton.getHeight(), 0.3f, Interpolation.pow2In),
                        Actions.alpha(0.0F, 0.3f, Interpolation.pow2In)
        )));

        middleBottomButton.addAction(Actions.sequence(Actions.parallel(
                Actions.moveBy(0, middleBottomButton.getHeight(), 0.3f, Interpolation.pow2In),
                Actions.alpha(0.0F, 0.3f, Interpolation.pow2In)
        )));

        rightBottomButton.addAction(Actions.sequence(Actions.parallel(
                Actions.moveBy(0, rightBottomButton.getHeight(), 0.3f, Interpolation.pow2In),
                Actions.alpha(0.0F, 0.3f, Interpolation.pow2In)
        )));
    }

    /**
     * Applies the same offsets as hidePanels with zero duration, so a later showPanels returns
     * everything to its laid-out position.
     */
    public void hidePanelsInstantly() {
        panelsShown = false;
        ui.leftGroup.addAction(Actions
                .parallel(
                        Actions.moveBy(-300, 0, 0.0f),
                        Actions.alpha(0.0F, 0.0f)));

        ui.rightGroup.addAction(Actions
                .parallel(
                        Actions.moveBy(300, 0, 0.0f),
                        Actions.alpha(0.0F, 0.0f)));

        leftBottomButton.addAction(Actions.parallel(
                Actions.moveBy(0, leftBottomButton.getHeight(), 0.0f),
                Actions.alpha(0.0F, 0.0f)
        ));

        middleBottomButton.addAction(Actions.parallel(
                Actions.moveBy(0, middleBottomButton.getHeight(), 0.0f),
                Actions.alpha(0.0F, 0.0f)
        ));

        rightBottomButton.addAction(Actions.parallel(
                Actions.moveBy(0, rightBottomButton.getHeight(), 0.0f),
                Actions.alpha(0.0F, 0.0f)
        ));
    }

    /**
     * Reverses hidePanels over 0.5 s with an easing-out curve. It must follow a hide, or the
     * groups end up 300 px further inward.
     */
    public void showPanels() {
        panelsShown = true;
        ui.leftGroup.addAction(Actions
                .parallel(
                        Actions.moveBy(300, 0, 0.5f, Interpolation.pow2Out),
                        Actions.alpha(1.0F, 0.5f, Interpolation.pow2Out)));

        ui.rightGroup.addAction(Actions
                .parallel(
                        Actions.moveBy(-300, 0, 0.5f, Interpolation.pow2Out),
                        Actions.alpha(1.0F, 0.5f, Interpolation.pow2Out)));

        disposeBottomButtons();

        leftBottomButton.addAction(Actions.parallel(
                Actions.moveBy(0, -leftBottomButton.getHeight(), 0.5f, Interpolation.pow2Out),
                Actions.alpha(1.0F, 0.5f, Interpolation.pow2Out)
        ));

        middleBottomButton.addAction(Actions.parallel(
                Actions.moveBy(0, -middleBottomButton.getHeight(), 0.5f, Interpolation.pow2Out),
                Actions.alpha(1.0F, 0.5f, Interpolation.pow2Out)
        ));

        rightBottomButton.addAction(Actions.parallel(
                Actions.moveBy(0, -rightBottomButton.getHeight(), 0.5f, Interpolation.pow2Out),
                Actions.alpha(1.0F, 0.5f, Interpolation.pow2Out)
        ));

        // Reminder dots are refreshed each time the panels return, so they reflect any change made
        // in the dialog that just closed.
        refreshDailyChallenge();
        refreshBankDiamond();
        refreshDress();
    }

    /**
     * Level the map scrolls to, and the level a pending marker move opens; 0 means none.
     */
    public void setTargetLevel(int levelId) {
        targetLevel = levelId;
    }

    /**
     * Requests the marker move to the next level; isNextLevelReady still checks the level numbers
     * before it happens.
     */
    public void setRoomUnlockPending(boolean pending) {
        roomUnlockPending = pending;
    }

    public void setPendingLevelPanel(boolean pending) {
        pendingLevelPanel = pending;
    }

    public void setPendingLevelFlag(boolean pending) {
        pendingLevelFlag = pending;
    }

    public void setPendingRewardPanel(boolean pending) {
        pendingRewardPanel = pending;
    }

    /**
     * One page of the map: a background image plus a level button at each group point, covering
     * startLevel to endLevel.
     */
    class MapPage extends BaseActor {
        GuideLayoutLoader.LayoutData pageData;
        int startLevel;
        int endLevel;
        int firstLevel;
        Vector2 originalPosition;

        public MapPage(int firstLevel, int startLevel, int endLevel, GuideLayoutLoader.LayoutData pageData) {
            this.firstLevel = firstLevel;
            this.startLevel = startLevel;
            this.endLevel = endLevel;
            this.pageData = pageData;
            // The page takes the layout's full size, which buildMapPages uses for centring and
            // stacking.
            setSize(pageData.size.x, pageData.size.y);
            buildPage();
        }

        private void buildPage() {
            String imageName = pageData.imageName;
            List<Vector2> groupPoints = pageData.groupPoints;

            Actor image = UiUtils.getImage(imageName);
            image.setSize(pageData.imageSize.x, pageData.imageSize.y);
            image.setPosition(pageData.imagePosition.x, pageData.imagePosition.y);
            addActor(image);

            // A range with either end at 0, as for the trailing filler page, creates no buttons.
            if (startLevel > 0 && endLevel > 0) {
                int index = 0;
                int level = startLevel;
                while (level <= endLevel) {
                    // Group points are used in order from index 0; a range longer than the
                    // layout's point list would run past its end.
                    Vector2 position = groupPoints.get(index);
                    LevelButton levelButton = createLevelButton(level);
                    // Each button is named "level" plus its number; findActor in buildMapPages,
                    // addCurrentLevelMarker and scrollToCurrentLevel relies on this.
                    levelButton.setName("level" + level);
                    levelButton.setPosition(position.x, position.y);
                    addActor(levelButton);
                    level++;
                    index++;
                }
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Visibility is recomputed every frame from the page's stage position, so pages
            // scrolled fully out of view are hidden.
            if (isActorOffScreen(this)) {
                this.setVisible(false);
            } else {
                this.setVisible(true);
            }
        }
    }

    // 创建一个关卡按钮（在 MapPage.buildPage 里使用）
    private LevelButton createLevelButton(int level) {

        LevelState levelState;
        int star = 0;

        LevelRecord record = PlayerDataStore.getInstance().loadLevelRecord(level);

        // Example with passedLevel 5: level 7 is locked, level 6 is current, and level 3 is passed
        // with the stars from its record.
        if (level > passedLevel + 1) {
            levelState = LevelState.lock;
        } else if (level == passedLevel + 1){
            levelState = LevelState.current;
        } else {
            levelState = LevelState.hasPass;
            // A passed level with no saved record shows 3 stars.
            star = record == null ? 3 : record.getStarNum();
        }

        LevelButton button = new LevelButton(level, star, levelState);

        // Locked levels get no listener unless the tutorial flag is set.
        boolean clickable = GameConstants.hasTutorial || levelState == LevelState.hasPass || levelState == LevelState.current;

        if (clickable) {
            // 给按钮添加点击监听
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // 播放点击音效
                    AudioManager.playSound("sound.panel.in");
                    // 隐藏其他 UI 面板
                    hidePanels();
                    // 打开关卡信息面板
                    openLevel(level);

                    // Calls the parent ClickListener after opening the level dialog.
                    super.clicked(event, x, y);
                }
            });
        }
        return button;
    }

    @Override
    protected void onFinish() {
        AudioManager.playMusic("music.level.bg");
    }

    @Override
    public void onBackPressed() {

        // Back is ignored while panels are hidden, which is the case whenever a dialog opened from
        // here is up.
        if (panelsShown)  {
            AudioManager.playSound("sound.button.click");
            Match3Game game = (Match3Game) GlobalHolder.getValue();
            game.showScreen(game.menuScreen);
        }
    }
}
