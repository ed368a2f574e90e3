/*
 * Shows a progress bar and a spinner while the "loadingScreen" resource group loads, then runs
 * start-up work once and opens the menu. In order, it grants test rewards, fixes up the logged-in
 * user's head picture and shows an ad. If a login service reports a login, it flags a cloud sync
 * on the menu before switching to it. started, reset in onPrepare, keeps this from repeating on
 * later frames.
 */
package com.fenvabex.match3.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.ui.actors.ProgressBar;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.PhaseResourceLoader;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.ui.popup.SimpleWidget;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.AdHelper;
import com.fenvabex.utils.FirstRewardManager;

public class LoadingScreen extends BaseScreen {
    PopupViews.LoadingScreen2 screenLayout = new PopupViews.LoadingScreen2();
    private ProgressBar progressBar;
    
    boolean started;

    @Override
    protected void onLoad() {
        PhaseResourceLoader.getInstance().loadGroup("loadingScreen");
    }

    @Override
    protected void onRender(float delta) {
        progressBar.setProgress(GoodLogic.resourceLoader.getAssetManager().getProgress());
        if (PhaseResourceLoader.getInstance().updateLoading() && !started) {
            started = true;
            initDataManager();
            syncUserHead();
            AdHelper.showRandomAd();
            Match3Game game = (Match3Game) GlobalHolder.getValue();
            MenuScreen menuScreen = game.menuScreen;
            // The login service may be absent, so it is null-checked before asking whether the
            // player is logged in.
            if(GoodLogic.loginService != null && GoodLogic.loginService.isLoggedIn()) {
                menuScreen.setCloudSyncPending(true);
            }
            game.showScreen(menuScreen);
        }
    }

    private void initDataManager(){
        FirstRewardManager.getInstance().grantTestRewards();
    }

    /**
     * Only for a logged-in user: a missing head name, or one that does not start with "head", is
     * replaced by the default, saved to the local profile and then submitted through CloudSync.
     */
    private void syncUserHead(){
        if (GoodLogic.loginService != null && GoodLogic.loginService.isLoggedIn()) {
            PlayerProfile userProfile = PlayerDataStore.getInstance().loadGameState();
            SocializeUser user = userProfile.getUser();
            String headFileName = user.getHeadPicFileName();

                if (headFileName == null || !headFileName.startsWith("head")) {
                    headFileName = PlayerDataStore.getInstance().defaultHeadName(user);
                    user.setHeadPicFileName(headFileName);
                    PlayerDataStore.getInstance().saveGameState(userProfile);
                    CloudSync.submitHeadImage2();
                }

        }
    }

    @Override
    protected void onPrepare() {
        started = false;
    }

    private void addSpinner(){
        SimpleWidget spinner = new SimpleWidget();
        // Centers the spinner on the stage.
        spinner.setPosition(stage.getWidth()/2 - spinner.getWidth()/2, stage.getHeight()/2 - spinner.getHeight()/2);
        stage.addActor(spinner);
    }

    @Override
    protected void onFinish() {
    }

    @Override
    protected void onEnter() {
        super.addLayout("ui/screen/loading_screen.xml");
        this.screenLayout.bindViews(stage.getRoot());
        TextureRegion bgRegion = UiUtils.getTextureRegion("menu/progressBg");
        TextureRegion valueRegion = UiUtils.getTextureRegion("menu/progressBar");
        // A maximum of 1 matches the 0-to-1 range of AssetManager.getProgress.
        progressBar = new ProgressBar(1,bgRegion,valueRegion);
        progressBar.setSize(screenLayout.loadingGroup.getWidth(), screenLayout.loadingGroup.getHeight());
        progressBar.setProgress(0);
        screenLayout.loadingGroup.addActor(progressBar);
        addSpinner();
    }
}
