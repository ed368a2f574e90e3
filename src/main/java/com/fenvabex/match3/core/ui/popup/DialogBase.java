/*
 * Base for popup dialogs. showDialog runs the hooks in a fixed order: it builds content, looks up
 * an actor named "close", optionally inserts a gray backdrop behind everything, binds the close
 * click and starts the "DialogShow" animation. close hides the backdrop and plays "DialogHide",
 * passing a runnable parameter that runs the caller's callback and then removes the dialog.
 * onClose is the callback used when the close button is clicked.
 */
package com.fenvabex.match3.core.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框基类，提供通用的 show/close 逻辑和动画。
 */
public abstract class DialogBase extends BaseActor {
    protected Actor closeButton;
    protected Runnable onClose;
    protected Actor grayBg;
    protected boolean showGrayBg;

    public DialogBase() {
        this(true);
    }

    public DialogBase(boolean showGrayBg) {
        this.showGrayBg = showGrayBg;
    }

    /**
     * 设置对话框内容（子类需实现）。
     */
    protected abstract void setupContent();

    /**
     * 查找关闭按钮。
     */
    private void findCloseButton() {
        closeButton = findActor("close");
    }

    /**
     * 初始化灰色背景。
     */
    private void setupGrayBg() {
        if(!showGrayBg) return;
        grayBg = UIFactory.getActor("grayBg");
        // The size is fixed at 1920x1080 and the backdrop is centered on the dialog's middle, so
        // it reaches past the edges of a smaller dialog.
        grayBg.setSize(1920*1, 1080*1);
        UiUtils.setCenterOrigin(grayBg);
        grayBg.setVisible(false);
        grayBg.setPosition(getWidth()/2, getHeight()/2, Align.center);
        // Index 0 puts the backdrop behind all content added by setupContent.
        this.addActorAt(0,grayBg);
        ActorUtils.addActionByName(grayBg,"DialogGrayBgShow");
    }

    /**
     * 显示对话框动画。
     */
    public void playShowAnimation() {
        this.setColor(Color.CLEAR);
        ActorUtils.addActionByName(this, "DialogShow");
    }

    /**
     * 播放隐藏动画并在结束时执行回调，然后移除对话框。
     */
    public void close(Runnable onFinished) {
        // The backdrop is hidden at once instead of fading out with the dialog.
        if(grayBg != null) grayBg.setVisible(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                if(onFinished != null) {
                    onFinished.run();
                }
                // Removal happens after the callback, so the callback still sees the dialog
                // attached to its parent.
                DialogBase.this.remove();
            }
        });
        ActorUtils.addActionWithParams(this, "DialogHide", params);
    }

    /**
     * 显示对话框的完整生命周期。
     */
    public DialogBase showDialog() {
        onBeforeShow();
        setupContent();
        // This must follow setupContent, because the "close" actor only exists once content is
        // built. If none is found, addClickAction ignores the null button and no close binding is
        // made.
        findCloseButton();
        setupListeners();
        setupGrayBg();
        bindClose();
        onAfterShow();
        this.playShowAnimation();
        return this;
    }

    /**
     * 在对话框内容设置前触发。
     */
    protected void onBeforeShow() {}

    /**
     * 设置内容区域事件，当前基类可留空。
     */
    protected void setupListeners() {}

    /**
     * 在对话框内容设置后、动画前触发。
     */
    protected void onAfterShow() {}

    /**
     * 绑定关闭行为。
     */
    private void bindClose() {
        addClickAction(closeButton, new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.panel.out");
                // onClose is read at click time, so setOnClose can be called after showDialog.
                close(onClose);
            }
        });
    }

    /**
     * 给按钮添加点击事件。
     */
    public DialogBase addClickAction(Actor button, final Runnable action) {
        if(button != null) {
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(action != null) {
                        action.run();
                    }
                }
            });
        }
        return this;
    }

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }
}
