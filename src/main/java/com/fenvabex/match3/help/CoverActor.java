/*
 * Builds a full-screen tutorial mask with a rectangular opening, an optional tip bubble and
 * finger, and, unless forceClick is set, a transparent layer that dismisses the mask. The
 * constructor copies a HelpStep.Cover, and build then adds children in order, so later children
 * draw on top. The dismiss layer is added last, so it takes clicks anywhere on the mask.
 */
package com.fenvabex.match3.help;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.UiUtils;

public class CoverActor extends BaseActor {
    /**
     * The mask covers the design resolution; opening coordinates use the same space, with y
     * measured up from the bottom.
     */
    static float coverWidth = GameConfig.designWidth;
    static float coverHeight = GameConfig.designHeight;

    boolean showFinger;
    float fingerX;
    float fingerY;
    float fingerWidth;
    float fingerHeight;

    Runnable callback;

    Color labelColor = Color.BLACK;

    boolean forceClick;
    String tipBg;
    String coverBg;
    float spaceX;
    float spaceY;
    float spaceWidth;
    float spaceHeight;
    String text;
    String font;
    String action;
    float posX;
    float posY;

    public CoverActor(HelpStep.Cover cover) {
        forceClick = cover.isForceClick();
        tipBg = cover.getTipBg();
        coverBg = cover.getCoverBg();
        spaceX = cover.getSpaceX();
        spaceY = cover.getSpaceY();
        spaceWidth = cover.getSpaceWidth();
        spaceHeight = cover.getSpaceHeight();
        posX = cover.getPosX();
        posY = cover.getPosY();
        text = cover.getText();
        font = cover.getFont();
        action = cover.getAction();
    }

    public String getAction() {
        return action;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public CoverActor build() {
        //处理顶部
        if (spaceY + spaceHeight < coverHeight) {
            // Four strips surround the opening: the top and bottom strips span the full width,
            // while the left and right strips cover only the opening's height. For a W by H mask
            // with an opening at (100, 200) sized 300 by 150, the top strip starts at y 350 and is
            // H minus 350 high, and the bottom strip is 200 high. The left strip is 100 by 150 at
            // (0, 200), and the right strip is W minus 400 wide at x 400.
            Image image = UiUtils.getSizedImage(coverBg, coverWidth, coverHeight - (spaceY + spaceHeight));
            image.setPosition(0, spaceY + spaceHeight);
            addActor(image);
        }

        //处理底部
        if (spaceY > 0) {
            Image image = UiUtils.getSizedImage(coverBg, coverWidth, spaceY);
            image.setPosition(0, 0);
            addActor(image);
        }

        //处理左侧
        if (spaceX > 0) {
            Image image = UiUtils.getSizedImage(coverBg, spaceX, spaceHeight);
            image.setPosition(0, spaceY);
            addActor(image);
        }

        //处理右侧
        if (spaceX + spaceWidth < coverWidth) {
            Image image = UiUtils.getSizedImage(coverBg, coverWidth - (spaceX + spaceWidth), spaceHeight);
            image.setPosition(spaceX + spaceWidth, spaceY);
            addActor(image);
        }

        //处理提示文字
        if (text != null && !"".equals(text.trim()) && font != null && !"".equals(font.trim())) {
            Label label = UiUtils.createColoredLabel(font, text, labelColor);
            Group group = new Group();
            Image image = UiUtils.getImage(tipBg);
            // The bubble is 60 units larger than the text each way, and the text is centered in
            // it, then raised by 10.
            image.setSize(label.getPrefWidth() + 60, label.getPrefHeight() + 60);
            image.setPosition(0, 0);
            group.addActor(image);

            label.setPosition(image.getWidth() / 2 - label.getPrefWidth() / 2, image.getHeight() / 2 - label.getPrefHeight() / 2 + 10);
            group.addActor(label);
            group.setPosition(posX, posY);
            // Disabled so the bubble never takes clicks meant for the opening or the dismiss
            // layer.
            group.setTouchable(Touchable.disabled);
            addActor(group);

        }

        //处理手指
        if (showFinger) {
            Image finger = UIFactory.getActor("finger", Image.class);
            finger.setTouchable(Touchable.disabled);
            // A finger with zero or negative size is not added at all.
            if (fingerWidth > 0 && fingerHeight > 0) {
                finger.setSize(fingerWidth, fingerHeight);
                finger.setPosition(fingerX, fingerY);
                addActor(finger);
            }
        }

        // With forceClick set, no dismiss layer is added, so this class never removes the mask
        // itself.
        if (!forceClick) {
            Image blankActor = UiUtils.getImage("core/blank");
            blankActor.setSize(coverWidth, coverHeight);
            addActor(blankActor);
            addDismissListener(blankActor);
        }

        return this;
    }

    private void addDismissListener(Image blankActor) {
        blankActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The mask is removed before the callback runs, so a callback that builds and adds
                // the next mask does not stack it on top of this one.
                CoverActor.this.remove();
                if(callback != null) {
                    callback.run();
                }
                super.clicked(event, x, y);
            }
        });
    }
}
