/*
 * Fly effect whose items are "coin" actors from UIFactory; timing and callbacks come from
 * FlyEffectBase.
 */
package com.fenvabex.match3.core.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.uiediter.UIFactory;

/**
 * 金币飞行效果。
 */
public class CoinFlyEffect extends FlyEffectBase {

    public CoinFlyEffect(int count) {
        super(count);
    }

    @Override
    protected Actor createItem() {
        return UIFactory.getActor("coin");
    }
}
