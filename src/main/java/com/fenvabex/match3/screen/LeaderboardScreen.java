/*
 * Shows a paged leaderboard that loads more rows when the player pulls at the bottom. onPrepare
 * resets paging state and loads the player profile, onEnter builds the views and requests page 1,
 * and each server reply is passed to the render thread, where onRanksLoaded adds one row actor per
 * user to rankTable and moves page forward. A further page loads when the player holds the list at
 * its very bottom for at least 1000 ms: onRender fills pullProgress meanwhile and touchUp calls
 * loadNextPage. The flags loading, pulling and leaving are shared by the touch listener, onRender
 * and the network callbacks. A logged-in player also gets a row of their own, whose rank is
 * fetched separately.
 */
package com.fenvabex.match3.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.bmob.entity.resps.GetUserRankPositionResp;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.scene2d.ui.actors.ProgressBar;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.AdHelper;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScreen extends BaseScreen {
    PopupViews.LoginPopup screenLayout = new PopupViews.LoginPopup();
    Table rankTable;
    ScrollPane rankScroll;
    ProgressBar pullProgress;
    /**
     * Rows from the latest reply, set by the fetch callback and set back to null by onRanksLoaded
     * once they are turned into row actors.
     */
    List<SocializeUser> ranks;
    /**
     * Next page to request, counting from 1; onRanksLoaded increments it after each reply, so it
     * stays one ahead of the last page shown.
     */
    int page =1;
    int pageSize = 20;
    /**
     * Set by the close button; posted callbacks check it and skip UI updates once the screen is
     * being left.
     */
    boolean leaving = false;
    /**
     * True while a request is out; fetchRanks and loadNextPage return early on it, so only one
     * page request runs at a time.
     */
    boolean loading = false;
    /**
     * Total rows added across all pages; it picks which rows use the top layout and feeds the
     * scroll offset after each page.
     */
    int loadedCount = 0;
    PlayerProfile userProfile;
    /**
     * Time in ms when the current pull began; 0 means no pull is being timed.
     */
    long pullStartTime = 0;
    boolean pulling = false;

    @Override
    protected void onEnter() {
        AdHelper.hideBannerAd();
        setupViews();
        fetchRanks(page, pageSize);
    }

    @Override
    protected void onPrepare() {
        // Paging state is reset so each visit starts again from page 1; setupViews and fetchRanks
        // read userProfile, which is loaded here.
        page = 1;
        pageSize = 20;
        loadedCount = 0;
        leaving = false;
        loading = false;
        userProfile = PlayerDataStore.getInstance().loadGameState();
    }

    private void setupViews() {
        super.addLayout("ui/screen/leaderboard_screen.xml");
        this.screenLayout.bindViews(stage.getRoot());
        this.rankTable = new Table();
        this.rankScroll = new ScrollPane(rankTable);
        rankScroll.setScrollingDisabled(true,false);
        // Keeps the pull listener added in onAppear receiving drag and touch-up events after the
        // pane starts scrolling.
        rankScroll.setCancelTouchFocus(false);
        rankScroll.setPosition(0,0);
        // The list takes the stage height left over after the title and my-info bars, less a
        // 20-unit gap, and is then centered vertically.
        screenLayout.contentGroup.setHeight(this.stage.getHeight() - screenLayout.myInfoGroup.getHeight() - screenLayout.titleGroup.getHeight() - 20);
        UiUtils.centerVerticallyInParent(screenLayout.contentGroup);
        rankScroll.setSize(screenLayout.contentGroup.getWidth(), screenLayout.contentGroup.getHeight());
        screenLayout.contentGroup.addActor(rankScroll);
        // setup pull progress
        TextureRegion bgRegion = UiUtils.getTextureRegion("leaderboard/progressBg");
        TextureRegion valueRegion = UiUtils.getTextureRegion("leaderboard/progress");
        // The maximum of 1000 is on the same scale as the elapsed milliseconds that onRender
        // passes in and that touchUp requires.
        pullProgress = new ProgressBar(1000f,bgRegion,valueRegion);
        pullProgress.setSize(bgRegion.getRegionWidth(),bgRegion.getRegionHeight());
        pullProgress.setProgress(0);
        pullProgress.setSize(200,50f);
        // Centered horizontally 110 units above the bottom, hidden until a pull starts.
        pullProgress.setPosition(this.stage.getWidth()/2 - pullProgress.getWidth()/2, 110f);
        this.stage.addActor(pullProgress);
        pullProgress.setVisible(false);
        // When isLoggedIn() holds, the login buttons are hidden and the player's own rank line
        // fills myInfoGroup. Otherwise the buttons are shown.
        if(userProfile.isLoggedIn()){
            screenLayout.login.setVisible(false);
            screenLayout.facebook.setVisible(false);
            screenLayout.google.setVisible(false);

            MyInfoLineGroup m = new MyInfoLineGroup(userProfile.getUser());
            m.setPosition(screenLayout.myInfoGroup.getWidth()/2 - m.getWidth()/2,
                    screenLayout.myInfoGroup.getHeight()/2 - m.getHeight()/2);
            screenLayout.myInfoGroup.addActor(m);
        }
        else {
            screenLayout.login.setVisible(true);
            screenLayout.facebook.setVisible(true);
            screenLayout.google.setVisible(true);
            // On iOS the third login button shows the Game Center image instead.
            if(GoodLogic.platform == GoodLogic.Platform.ios){
                screenLayout.google.setDrawable(UiUtils.getDrawable("leaderboard/gameCenter"));
            }

        }

        layoutButtons();
    }

    /**
     * Pins the close button and title to the top of the stage and the player's own row to the
     * bottom.
     */
    private void layoutButtons(){
        UiUtils.alignActorToStage(screenLayout.close,this.stage,Align.top);
        UiUtils.alignActorToStage(screenLayout.titleGroup,this.stage,Align.top);
        UiUtils.alignActorToStage(screenLayout.myInfoGroup,this.stage,Align.bottom);
    }

    /**
     * Levels from the server may be null; they are shown as 0.
     */
    private static int unboxLevelOrZero(Integer level) {
        return level != null ? level : 0;
    }

    @Override
    protected void onRender(float dt) {
        super.onRender(dt);
        // While a pull is timed and no page is loading, the bar shows elapsed ms as long as the
        // list stays at the bottom; any scroll away cancels the pull and hides the bar.
        if(pulling && !loading) {
            if (rankScroll.getVisualScrollPercentY() == 1.0f) {
                long now = System.currentTimeMillis();
                long duration = now - pullStartTime;
                pullProgress.setProgress(duration);
            } else {
                pulling = false;
                pullStartTime = 0;
                pullProgress.setProgress(0);
                pullProgress.setVisible(false);
            }
        }
    }

    /**
     * Runs on the render thread. Rank numbers continue across pages: with pageSize 20 on page 2,
     * the first user gets (2 - 1) * 20 + 1 = 21. The first three rows ever added use the top
     * layout.
     */
    public void onRanksLoaded() {
        LeadboardLineGroup lineGroup ;
        for(int i = 1 ; i <= this.ranks.size() ; i ++){
            int rank;
            final SocializeUser user;
            rank = i;
            user = ranks.get(i-1);
            rank = (page - 1) * pageSize + rank;
            ++ loadedCount;
            if(loadedCount <= 3){
                lineGroup = new TopLeadboardLineGroup(rank,user);
            }
            else {
                lineGroup = new LeadboardLineGroup(rank,user);
            }
            rankTable.row();
            rankTable.add(lineGroup);

        }
        // Clearing the list lets the next callback put in a fresh one; page then points at the
        // following request.
        ranks = null;
        page ++ ;
        this.screenLayout.loading.setVisible(false);
        // From the second page on, the list scrolls to the newly added rows after 0.4 s.
        if(page > 2){
            rankScroll.addAction(Actions.delay(0.4f,Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Height of the rows just added, at 96 units per row: after page 2 of 20, page
                    // is 3 and loadedCount is 40, so 40*96 - 1*20*96 = 1920. The target rectangle
                    // ends at that height, so its top lines up with the first new row; with only 7
                    // new rows, 672 minus the view height can go negative and is clamped to 0.
                    float scrollHeight = loadedCount * 96.f - ( page - 2) * pageSize * 96.f;
                    float yScroll = scrollHeight - rankScroll.getHeight();
                    yScroll = yScroll < 0 ? 0 : yScroll;
                    rankScroll.scrollTo(0,yScroll,rankScroll.getWidth(), scrollHeight);
                }
            })));

        }
    }

    /**
     * Shows the loading indicator and requests one page. The callback clears loading and replaces
     * a null result with an empty list, then posts onRanksLoaded to the render thread; if leaving
     * is set by then, that call is skipped and page is not advanced.
     */
    private void fetchRanks(int page, int pageSize) {
        if(loading){
            return;
        }
        loading = true;
        screenLayout.loading.setVisible(true);
        // True only when isLoggedIn() holds and getCrack() equals 1; a null flag counts as false.
        boolean crackUser = userProfile.isLoggedIn() && userProfile.getUser().getCrack() != null && userProfile.getUser().getCrack() == 1;
        Bmob.userService.getUserTopRank(page, pageSize,crackUser, new BmobCallback() {
            @Override
            public void callback(CallbackData data) {
                loading = false;
                ranks = (List<SocializeUser>) data.data;
                if(ranks == null){
                    ranks = new ArrayList<SocializeUser>();
                }

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(!leaving){
                            onRanksLoaded();
                        }
                    }
                });

            }
        });
    }

    private void loadNextPage(){
        if(loading){
            return;
        }
        screenLayout.loading.setVisible(true);
        fetchRanks(page,pageSize);
    }

    @Override
    protected void onAppear() {
        // leaving is set before the screen switch so callbacks still in flight do not touch this
        // screen's actors.
        this.screenLayout.close.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                leaving = true;
                onBackPressed();
                super.clicked(event, x, y);
            }
        });
        this.screenLayout.login.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // Acts only when isLoggedIn() is false. It flags a pending login on the menu screen
                // and then switches to it.
                if(!userProfile.isLoggedIn()){
                    Match3Game game = (Match3Game) GlobalHolder.getValue();
                    game.menuScreen.setLoginPending(true);
                    game.showScreen(game.menuScreen);
                }
                super.clicked(event, x, y);
            }
        });
        // Pull-to-load gesture: touchDown returns true so that this listener also gets
        // touchDragged and touchUp for the same touch.
        rankScroll.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if(loading){
                    return;
                }
                // A drag that reaches the very bottom starts the timer once; onRender then tracks
                // it.
                if(rankScroll.getVisualScrollPercentY() == 1.0f && !pulling){
                    pulling = true;
                    pullStartTime = System.currentTimeMillis();
                    pullProgress.setVisible(true);
                    pulling = true;
                }

            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Releasing after at least 1000 ms while still at the bottom loads the next page;
                // every release resets the pull state and hides the bar.
                if(pulling && pullStartTime > 0){
                    long now = System.currentTimeMillis();
                    long duration = now - pullStartTime;
                    if(duration >= 1000 &&  rankScroll.getVisualScrollPercentY() == 1.0f ){
                        loadNextPage();
                    }
                }
                pullProgress.setVisible(false);
                pullStartTime = 0;
                pulling = false;
            }
        });
    }

    @Override
    protected void onBackPressed() {
        AudioManager.playSound("sound.button.click");
        Match3Game game = (Match3Game) GlobalHolder.getValue();
        // Back goes to the level screen.
        game.showScreen(game.levelScreen);
    }


    /**
     * Same row with the top layout, used for the first three rows added.
     */
    class TopLeadboardLineGroup extends LeadboardLineGroup{

        public TopLeadboardLineGroup(int rank, SocializeUser user) {
            super(rank, user);
        }

        @Override
        protected void loadLayout() {
            UiLayoutCopier.copyLayoutByType(this,"leaderboardLineTop");
        }
    }

    /**
     * The player's own row. It is built with rank 0, so it shows "?" until getUserRankPosition
     * answers; showMyRank then fills in the count and challenge level from the server.
     */
    class MyInfoLineGroup extends LeadboardLineGroup{
        int passLevel ;
        int challengeLevel;
        public MyInfoLineGroup(SocializeUser user) {
            super(0, user);
            loadMyRank();
        }

        @Override
        protected void loadLayout() {
            UiLayoutCopier.copyLayoutByType(this,"leaderboardLineMe");
        }

        /**
         * Sends the profile's pass and challenge levels, with null read as 0, plus the crack flag.
         * The reply is applied only if it succeeded and carries data, and only on the render
         * thread while leaving is unset.
         */
        private void loadMyRank(){
            int passLevel = unboxLevelOrZero(user.getPassLevel());
            int challengeLevel = unboxLevelOrZero(user.getChallengeLevel());
            Integer crackFlag = user.getCrack();
            boolean crackUser = crackFlag != null && crackFlag == 1;
            Bmob.userService.getUserRankPosition(passLevel, challengeLevel, crackUser, new BmobCallback() {
                @Override
                public void callback(CallbackData data) {
                    if(data.result) {
                        GetUserRankPositionResp resp = (GetUserRankPositionResp) data.data;
                        if (resp != null) {
                            rank = resp.getCount();
                            MyInfoLineGroup.this.passLevel = resp.getPassLevel();
                            MyInfoLineGroup.this.challengeLevel = resp.getChallengeLevel();
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if(!leaving){
                                        showMyRank();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * The font shrinks as the rank gets longer: 4 digits give 0.9, 5 give 0.8 and any other
         * length 0.7, so 1234 gets 0.9 and 12 gets 0.7.
         */
        private void showMyRank() {
            rankLabel.setText(String.valueOf(rank));
            challengeLabel.setText(String.valueOf(challengeLevel));
            String rankLen  = rank + "";
            int rankLength = rankLen.length() ;
            if(rankLength == 4){
                rankLabel.setFontScale(0.9f);
            }
            else if(rankLength == 5){
                rankLabel.setFontScale(0.8f);
            }
            else {
                rankLabel.setFontScale(0.7f);
            }
        }
    }

    /**
     * One leaderboard row built from a copied layout template. The constructor runs loadLayout,
     * bindViews, updateCrown, loadHead and fillInfo in that order, because each later step uses
     * actors that bindViews finds in the copied template; subclasses swap only the template. Any
     * exception is printed, and the row is kept as far as it got built.
     */
    class LeadboardLineGroup extends BaseActor {
        int rank ;
        SocializeUser user ;
        Image crownImage ;
        Image headImage;
        Label nameLabel;
        Label rankLabel;
        Label levelLabel;
        Label challengeLabel;
        Group nameGroup ;
        public LeadboardLineGroup(int rank, SocializeUser user) {
             this.rank = rank;
             this.user = user;
            try {
                loadLayout();
                bindViews();
                updateCrown();
                loadHead();
                fillInfo();
            }
            catch (Exception e){
               e.printStackTrace();
            }
        }

        protected void loadLayout() {
            UiLayoutCopier.copyLayoutByType(this,"leaderboardLine");
        }

        protected void bindViews(){
            crownImage = (Image) this.findActor("crownImg");
            headImage = (Image) findActor("headImg");
            nameLabel = (Label) this.findActor("nameLabel");
            rankLabel = (Label) this.findActor("rankLabel");
            levelLabel = (Label) this.findActor("levelLabel");
            challengeLabel = (Label) findActor("challengeLevelLabel");
            nameGroup = (Group) findActor("nameGroup");
        }

        /**
         * Ranks 1 to 3 show the crown image for that rank in place of the number.
         */
        protected void updateCrown(){
            if(rank >= 1 && rank <= 3){
                crownImage.setVisible(true);
                crownImage.setDrawable(UiUtils.getDrawable("leaderboard/crown" + rank));
                rankLabel.setVisible(false);
            }
            else {
                crownImage.setVisible(false);
                rankLabel.setVisible(true);
            }
        }

        /**
         * Head names that are null or do not start with "head" fall back to the default head from
         * PlayerDataStore.
         */
        protected void loadHead(){
            String headFileName = user.getHeadPicFileName();

            if(headFileName == null || !headFileName.startsWith("head")){
                headFileName = PlayerDataStore.getInstance().defaultHeadName(user);
            }
            headImage.setDrawable(UiUtils.getDrawable("common/"+headFileName));
        }

        protected void fillInfo(){
            nameLabel.setEllipsis(true);
            nameLabel.setText(user.getDisplayName() != null ? user.getDisplayName() : "");
            levelLabel.setText(String.valueOf(unboxLevelOrZero(user.getPassLevel())));
            challengeLabel.setText(String.valueOf(unboxLevelOrZero(user.getChallengeLevel())));
            // Ranks of 0 or below, such as the player's own row before its rank arrives, show "?".
            if(rank <= 0){
                rankLabel.setText("?");
            }else {
                rankLabel.setText(String.valueOf(rank));
            }

            // Same digit-count scaling as showMyRank; a rank of 0 counts as one digit and gets
            // 0.7.
            String rankLen  = rank + "";
            int rankLength = rankLen.length() ;
            if(rankLength == 4){
                rankLabel.setFontScale(0.9f);
            }
            else if(rankLength == 5){
                rankLabel.setFontScale(0.8f);
            }
            else {
                rankLabel.setFontScale(0.7f);
            }
        }
    }
}
