/*
 * Shows a logo on a white background while the "logoScreen" resource group loads, then moves to
 * the loading screen. createStage sets up a FitViewport at the design size. onEnter loads the logo
 * texture, centers it at 398 by 398 and starts loading the login platform. onRender switches
 * screens once loading finishes and disposes this screen, which also frees the logo texture.
 */
package com.fenvabex.match3.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.fenvabex.GameConfig;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.PhaseResourceLoader;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.utils.LoginPlatformManager;

public class LogoScreen extends BaseScreen{


    Texture logoTexture;

    @Override
    protected void onRender(float delta) {
        if (PhaseResourceLoader.getInstance().updateLoading()) {
            Match3Game game = (Match3Game) GlobalHolder.getValue();
            game.setScreen(game.loadingScreen);
            // The screen is disposed right after the switch, so logoTexture must not be used
            // afterwards.
            this.dispose();
        }
    }

    @Override
    protected void clearScreen() {
        // Clears to opaque white every frame.
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    protected void createStage() {
        batch = createBatch();
        stage = new Stage(new FitViewport(GameConstants.DESIGN_WIDTH, GameConstants.DESIGN_HEIGHT), batch);
        // Passing true centers the camera on the design area.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    @Override
    protected void onLoad() {
        PhaseResourceLoader.getInstance().loadGroup("logoScreen");
    }

    @Override
    protected void onEnter() {
        logoTexture = UiUtils.loadTexture("imageCommon/logo.png");
        Image image = new Image(logoTexture);
        image.setSize(398,398);
        image.setPosition(GameConfig.designWidth / 2f - image.getWidth() / 2f, GameConfig.designHeight / 2f - image.getHeight() / 2f);
        stage.addActor(image);
        LoginPlatformManager.getInstance().loadLoginPlatform();
    }

    @Override
    public void dispose() {
        super.dispose();
        logoTexture.dispose();
    }
}
