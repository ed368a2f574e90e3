/*
 * Short message popup built from the "toast" layout. The constructor copies the layout and binds
 * the text label with the default color. show centers it on a stage, holds it for showDelay, fades
 * it out over fadeDuration and then removes it.
 */
package com.fenvabex.match3.core.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.PopupViews;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;

/**
 * 短提示。
 */
public class Toast extends BaseActor {
    PopupViews.TextOnlyPopup textView = new PopupViews.TextOnlyPopup();
    float showDelay = 1f;
    float fadeDuration = 1f;
    Color textColor = UiUtils.parseColor("129,81,28,1.0");

    public Toast() {
        loadLayout();
        bindView();
    }

    /**
     * 子类可覆盖：加载布局，布局类型 key 默认 "toast"。
     */
    protected void loadLayout() {
        UiLayoutCopier.copyLayoutByType(this, "toast");
    }

    public void bindView() {
        textView.bindViews(this);
        textView.textLabel.getStyle().fontColor = textColor;
    }

    public Toast setText(String text) {
        // Relies on bindView having run, which the constructor does.
        textView.textLabel.setText(text);
        return this;
    }

    public Toast setTextColor(Color color) {
        textView.textLabel.getStyle().fontColor = color;
        return this;
    }

    public void show(Stage stage) {
        // A null stage is ignored, and the toast is never shown.
        if(stage != null) {
            // The toast is centered using the stage's size; with the default timings it is gone
            // about 2 s after show.
            setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);
            stage.addActor(this);
            this.addAction(Actions.sequence(
                Actions.delay(showDelay),
                Actions.alpha(0, fadeDuration),
                Actions.removeActor()
            ));
        }
    }

    public void showWithColor(Stage stage, Color color) {
        setTextColor(color);
        show(stage);
    }

    public void showError(Stage stage) {
        // The red color stays on this toast after the call.
        showWithColor(stage, Color.RED);
    }
}
