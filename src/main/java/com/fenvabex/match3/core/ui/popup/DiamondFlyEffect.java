/*
 * Fly effect whose items are "diamond" actors from UIFactory; the flight and callbacks are
 * inherited from FlyEffectBase.
 */
package com.fenvabex.match3.core.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.uiediter.UIFactory;

/**
 * 钻石飞行效果。
 */
public class DiamondFlyEffect extends FlyEffectBase {

    public DiamondFlyEffect(int count) {
        super(count);
    }

    @Override
    protected Actor createItem() {
        return UIFactory.getActor("diamond");
    }
}
