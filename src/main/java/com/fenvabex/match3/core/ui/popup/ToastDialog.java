/*
 * Confirmation popup built from the "toastDialog" layout. The constructor copies the layout, binds
 * the label, attaches the confirm and close listeners and already starts the "DialogShow"
 * animation. showOn centers the dialog in a group. Either button plays "DialogHide", runs
 * onConfirm or onCancel, then removes the dialog.
 */
package com.fenvabex.match3.core.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.PopupViews;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提示确认工具类。
 * 创建：ToastDialog dialog = new ToastDialog().setText("你确定退出游戏吗?").setOnConfirm(action);
 * 显示：dialog.showOn(group);
 */
public class ToastDialog extends BaseActor {
    PopupViews.TextConfirmPopup dialogView = new PopupViews.TextConfirmPopup();
    Runnable onConfirm;
    Runnable onCancel;
    Color textColor = UiUtils.parseColor("129,81,28,1.0");

    public ToastDialog() {
        loadLayout();
        bindView();
        bindButtons();
        // show runs before showOn, so the fade-in action is queued now and only advances once the
        // dialog is in a group on a stage.
        show();
    }

    /**
     * 子类可覆盖：加载布局，布局类型 key 默认 "toastDialog"。
     */
    protected void loadLayout() {
        UiLayoutCopier.copyLayoutByType(this, "toastDialog");
    }

    public void bindView() {
        dialogView.bindViews(this);
        dialogView.textLabel.getStyle().fontColor = textColor;
    }


    public ToastDialog setText(String text) {
        dialogView.textLabel.setText(text);
        return this;
    }

    public ToastDialog setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }

    public void showOn(Group group) {
        // A null group leaves the dialog detached.
        if(group != null) {
            setPosition(group.getWidth() / 2, group.getHeight() / 2, Align.center);
            group.addActor(this);
        }
    }

    private void bindButtons() {
        dialogView.confirm.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // onConfirm is read at click time, so setOnConfirm can be called after
                // construction.
                hideThen(onConfirm);
            }
        });
        dialogView.close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hideThen(onCancel);
            }
        });
    }

    public void show() {
        setColor(Color.CLEAR);
        ActorUtils.addActionByName(this, "DialogShow");
    }

    public void hideThen(Runnable onFinished) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                if(onFinished != null) {
                    onFinished.run();
                }
                // The callback runs before removal, so it still sees the dialog in its parent.
                ToastDialog.this.remove();
            }
        });
        ActorUtils.addActionWithParams(this, "DialogHide", params);
    }
}
