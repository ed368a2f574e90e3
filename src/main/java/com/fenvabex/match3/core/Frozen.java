/*
 * Models an ice block of up to three levels on a board element; the level picks the texture, the
 * data code and the break effect. Each explode call plays the crush sound and the effect for the
 * current level and lowers the level by one. After the element's animation delay it runs
 * onFinished, which detaches the block only once the level reaches zero. A level 2 block survives
 * its first hit showing dFrozenExplode2 and goes after the second, which shows dFrozenExplode.
 * setCell must run before draw or explode.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.DynamicFrozenType;

import java.util.HashMap;
import java.util.Map;

public class Frozen {
    //以下属性在setCell时被设置
    public Element cell;

    public GameBoard state;

    public BoardState board;

    public int level;

    TextureRegion frozenImage;

    TextureRegion frozen2Image;

    TextureRegion frozen3Image;

    public Frozen(DynamicFrozenType frozenType) {
        // Any type other than the three listed leaves level at 0, which gives an empty data map
        // and the level 1 texture.
        if (frozenType == DynamicFrozenType.frozen) {
            level = 1;
        } else if (frozenType == DynamicFrozenType.frozen2) {
            level = 2;
        } else if (frozenType == DynamicFrozenType.frozen3) {
            level = 3;
        }

        // All three textures are loaded up front, so draw can switch between them as the level
        // changes without further lookups.
        frozenImage = UiUtils
                .getTextureRegion(DynamicFrozenType.frozen.imageName);
        frozen2Image = UiUtils
                .getTextureRegion(DynamicFrozenType.frozen2.imageName);
        frozen3Image = UiUtils
                .getTextureRegion(DynamicFrozenType.frozen3.imageName);
    }

    public void setCell(Element cell) {
        this.cell = cell;
        this.state = cell.board;
        this.board = cell.board.model;
    }

    public Map<String, String> getDataMap() {
        Map<String, String> map = new HashMap<>();
        if (this.level == 1) {
            map.put("dFrozens", DynamicFrozenType.frozen.code);
        } else if (this.level == 2) {
            map.put("dFrozens", DynamicFrozenType.frozen2.code);
        } else if (this.level == 3) {
            map.put("dFrozens", DynamicFrozenType.frozen3.code);
        }
        return map;
    }

    private TextureRegion getCurrentImage() {
        TextureRegion forzenImage = frozenImage;
        // Any level other than 2 or 3, including 0 or below, falls back to the level 1 texture.
        if (level == 3) {
            forzenImage = frozen3Image;
        } else if (level == 2) {
            forzenImage = frozen2Image;
        }
        return forzenImage;
    }

    public void draw(Batch batch, float parentAlpha) {
        Color color = cell.getColor();
        // Alpha is fixed at 1, so the block ignores the element's alpha and parentAlpha, while
        // scale and rotation still follow the element.
        batch.setColor(color.r, color.g, color.b, 1f);
        TextureRegion forzenImage = getCurrentImage();
        if (forzenImage != null) {
            batch.draw(forzenImage, cell.getX(), cell.getY(),
                    cell.getOriginX(), cell.getOriginY(),
                    78f, 78f,
                    cell.getScaleX(), cell.getScaleY(), cell.getRotation());
        }
    }

    //引起冰冻消除的逻辑入口
    public void explode(Map<String, ?> params) {
        prepare(params);
        damage(params);

        state.addAction(Actions.delay(getDelay(), Actions.run(new Runnable() {
            @Override
            public void run() {
                onFinished(params);
            }
        })));
    }

    protected float getDelay() {
        return cell.getAnimDelay();
    }

    //爆炸前的处理,默认为空
    protected void prepare(Map<String, ?> params) {
    }

    //冰块被消,播放声效,播放元素消除效果,减少耐久度
    protected void damage(Map<String, ?> params) {
        playCrushSound();
        // The effect is chosen before the decrement, so it matches the level that was hit, not the
        // level that remains.
        playExplodeAnim();
        level--;
    }

    //如果冰块耐久度为0,则从cell上移除
    protected void onFinished(Map<String, ?> params) {
        // Removed once the level is 0 or below; higher levels stay on the cell.
        if (level <= 0) {
            cell.setJelly((Frozen) null);
        }
    }

    //根据当前耐久度播放冰冻元素消失的动画
    protected void playExplodeAnim() {
        if (level == 3) {
            cell.showText("dFrozenExplode3");
        } else if (level == 2) {
            cell.showText("dFrozenExplode2");
        } else if (level == 1) {
            cell.showText("dFrozenExplode");
        }
    }

    //播放冰块消灭的声效
    protected void playCrushSound() {
        AudioManager.playSound("sound.ice.crush");
    }
}
