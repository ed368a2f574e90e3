/*
 * Base screen that owns one Stage and its Batch and calls its empty hooks in a fixed order. show()
 * runs onPrepare and onLoad, creates or clears the stage, then runs onEnter, onAppear and onStart,
 * installs input and ends with onFinish. Each render clears to black, then runs onUpdate, draws
 * and acts the stage, and runs onRender. hide() only empties the stage, so the next show() reuses
 * it, while dispose() frees both stage and batch.
 */
package com.fenvabex.common.scene2d.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.UiUtils;

public class BaseScreen extends ScreenAdapter {

    protected Stage stage;
    protected Batch batch;

    @Override
    public void show() {
        // On the first show the stage is still null at this point, and on later shows ensureStage
        // clears it afterwards, so actors added in onPrepare or onLoad do not survive; add them
        // from onEnter on.
        onPrepare();
        onLoad();
        ensureStage();
        onEnter();
        onAppear();
        onStart();
        setupInput();
        onFinish();
    }

    /** 利用gl 清屏 */
    protected void clearScreen() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void render(float delta) {
        clearScreen();
        renderFrame(delta);
    }

    public void renderFrame(float delta) {
        onUpdate(delta);
        drawStage(delta);
        onRender(delta);
    }

    protected void drawStage(float delta) {
        // The viewport is refitted to the window size every frame with the camera centered. act()
        // takes libgdx's own frame time, not delta.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        stage.draw();
        stage.act();
    }

    protected void ensureStage() {
        if (stage == null) {
            createStage();
        } else {
            resetStage();
        }
    }

    protected Batch createBatch() {
        return new PolygonSpriteBatch();
    }

    protected void createStage() {
        batch = createBatch();
        // StretchViewport fills the whole window with the design size and ignores aspect ratio;
        // the root group is given that same size.
        stage = new Stage(new StretchViewport(GameConstants.DESIGN_WIDTH, GameConstants.DESIGN_HEIGHT), batch);
        stage.getRoot().setSize(GameConstants.DESIGN_WIDTH, GameConstants.DESIGN_HEIGHT);
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    protected void resetStage() {
        stage.clear();
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    protected void setupInput() {
        InputMultiplexer inputs = new InputMultiplexer();
        // KeyListener
        inputs.addProcessor(new InputMultiplexer(){
            @Override
            public boolean keyDown(int keycode) {
                // Escape and the Android back key are consumed here, ahead of the stage, so the
                // stage never sees them; other keys fall through.
                if(keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK){
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
        inputs.addProcessor(stage);

        Gdx.input.setInputProcessor(inputs);
        // Keeps the system from handling the back key itself, so it reaches the listener above.
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * 按下返回键或ESC键时调用。
     */
    protected void onBackPressed(){}

    /**
     * Screen切换时的回调方法。
     */
    @Override
    public void hide() {
        if (stage != null) {
            stage.clear();
        }
    }

    @Override
    public void dispose() {
        if (stage != null) {
            // A Stage built with a supplied batch does not dispose it, so the batch is released
            // separately.
            stage.dispose();
            stage = null;
        }
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
    }

    protected void onUpdate(float delta) {
    }

    protected void onRender(float delta) {
    }

    protected void onPrepare() {
    }

    protected void onLoad() {
    }

    protected void onEnter() {
    }

    protected void onAppear() {
    }

    protected void onStart() {
    }

    protected void onFinish() {
    }

    public Stage getStage(){
        return stage;
    }

    /**
     * Searches the root tree by actor name and returns null if nothing matches; the result is cast
     * unchecked to the caller's type, so a mismatch fails at the assignment.
     */
    public <T extends Actor> T findActor2(String actorId){
        return stage.getRoot().findActor(actorId);
    }

    public <T extends Actor> T getActor(String actorId){
        return findActor2(actorId);
    }

    public void addActor2(Actor actor){
        stage.addActor(actor);
    }
    /**
     * 该方法用来加载一个布局文件，添加到根节点上并居中。
     */
    public void addLayout(String layoutFile){
        Group group2 = UIFactory.getGroup(layoutFile);
        stage.addActor(group2);
        UiUtils.centerInParent(group2);
    }


}
