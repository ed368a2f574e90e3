/*
 * Unloads "values/" and "freefonts.xml", loads the "loadingLocaleScreen" resource group while a
 * progress bar tracks it, then opens the menu. onPrepare does the unloading and resets started,
 * and onLoad queues the group. Each frame, onRender copies the asset manager's progress into the
 * bar and polls the loader. The started flag makes the menu switch happen only once, even if
 * updateLoading keeps reporting that loading is done on later frames.
 */
package com.fenvabex.match3.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.ui.actors.ProgressBar;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.PhaseResourceLoader;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;

public class LoadingLocaleScreen extends BaseScreen {
    PopupViews.LoadingScreen2 screenLayout = new PopupViews.LoadingScreen2();
    private ProgressBar progressBar;

    boolean started;

    @Override
    protected void onLoad() {
        PhaseResourceLoader.getInstance().loadGroup("loadingLocaleScreen");
    }

    @Override
    protected void onRender(float delta) {
        progressBar.setProgress(GoodLogic.resourceLoader.getAssetManager().getProgress());
        if (PhaseResourceLoader.getInstance().updateLoading() && !started) {
            started = true;
            Match3Game game = (Match3Game) GlobalHolder.getValue();
            game.showScreen(game.menuScreen);
        }
    }

    @Override
    protected void onPrepare() {
        started = false;
        GoodLogic.resourceLoader.unload("values/");
        GoodLogic.resourceLoader.unload("freefonts.xml");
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
    }
}
