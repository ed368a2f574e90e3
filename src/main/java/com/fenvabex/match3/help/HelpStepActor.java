/*
 * Runs an in-game tutorial one step at a time from HelpData. For the current step it shows a
 * looping path animation and a tip bubble inside this actor, and adds a CoverActor mask directly
 * to the stage. stepIndex selects the step, and every builder returns early once stepIndex reaches
 * stepCount. A mask whose action is showNext advances the index while it is built and calls show
 * again when it is dismissed.
 */
package com.fenvabex.match3.help;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpStepActor extends BaseActor {
    HelpData data;

    //初始值为0,表示当前help步骤
    int stepIndex;
    int stepCount;

    Image pathImage;

    Image tipImage;

    Label tipLabel;

    boolean started;

    //返回是否需要继续下一步的help
    public boolean advance() {
        // Stops at stepCount. With a count of 3, the index goes from 0 to 1, 1 to 2 and 2 to 3,
        // and the next call returns false.
        if (stepIndex < this.stepCount) {
            stepIndex++;
            return true;
        }
        return false;
    }

    public void show() {
        //移除之前的help
        clear();

        //构建路径图片
        buildPathImage();

        //构建文字提示
        buildTip();

        //构建覆盖层
        buildCover();

        // started is set even when stepIndex is past the last step and nothing was built.
        started = true;
    }

    public void hide() {
        // Only this actor leaves the stage; a mask already on the stage stays until it is
        // dismissed.
        remove();
        started = false;
    }

    public List<GridPoint2> getHighlightPoints() {
        // Returns null when no step is current, but an empty list when the step has no grid.
        if (data == null || stepIndex >= this.stepCount)
            return null;

        List<GridPoint2> highlightPoints = new ArrayList<>();
        String[] grid = data.getSteps()[stepIndex].getGrid();
        if (grid == null) return highlightPoints;

        //转换grid为highlightPoints
        //索引从跟cell相同的计算规则
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length(); j++) {
                if (grid[i].charAt(j) == 'x') {
                    // Rows count from the top, so y is flipped. With rows {..x, x..}, the x at row
                    // 0, column 2 becomes (2,1), and the x at row 1, column 0 becomes (0,0).
                    highlightPoints.add(new GridPoint2(j, grid.length - 1 - i));
                }
            }
        }

        return highlightPoints;
    }

    private void animatePath() {
        if (data == null || stepIndex >= this.stepCount)
            return;

        HelpStep.Path path = data.getSteps()[stepIndex].getPath();
        if (path == null)
            return;

        HelpStep.Position[] points = path.getPoints();
        if (points == null)
            return;

        if (points.length > 0) {
            Action[] actions = new Action[points.length];

            // Grid units are scaled by 78; the 120-unit image size, set before this method runs,
            // feeds the offsets.
            pathImage.setPosition(points[0].getPosX() * 78f + pathImage.getWidth() / 2, points[0].getPosY() * 78f - pathImage.getHeight() / 2);
            for (int i = 1; i < points.length; i++) {
                //update the duration according to the length of the path
                float duration = (float) Math.sqrt((points[i].getPosX() - points[i - 1].getPosX()) * (points[i].getPosX() - points[i - 1].getPosX()) +
                        (points[i].getPosY() - points[i - 1].getPosY()) * (points[i].getPosY() - points[i - 1].getPosY())) * 0.6f;
                // Each move takes 0.6 seconds per cell of straight-line distance, so going from
                // (0,0) to (3,4) covers 5 cells and takes 3 seconds.
                actions[i - 1] =
                        Actions.moveTo(points[i].getPosX() * 78f + pathImage.getWidth() / 2,
                                points[i].getPosY() * 78f - pathImage.getHeight() / 2 - 10,
                                duration);
            }

            //hide, move back to the first point, then show again before repeat
            actions[points.length - 1] = Actions.sequence(Actions.fadeOut(0), Actions.moveTo(points[0].getPosX() * 78f + pathImage.getWidth() / 2, points[0].getPosY() * 78f - pathImage.getHeight() / 2 - 10, 0.5f), Actions.fadeIn(0));

            // The last slot holds the reset, so n points give n minus 1 moves plus one reset, and
            // a single point only repeats the reset.
            pathImage.addAction(Actions.forever(Actions.sequence(actions)));
        }
    }

    private void buildTip() {
        //移除旧的文字提示
        if (tipImage != null) {
            tipImage.remove();
        }
        if (tipLabel != null) {
            tipLabel.remove();
        }

        //创建新的组
        if (data == null || stepIndex >= this.stepCount)
            return;

        HelpStep.Tip tip = data.getSteps()[stepIndex].getTip();

        if (tip == null || tip.getTipBg() == null || tip.getText() == null
                || "".equals(tip.getTipBg()) || "".equals(tip.getText()))
            return;

        Group group = new Group();
        tipLabel = UiUtils.createColoredLabel(tip.getFont(), tip.getText(), Color.BLACK);
        tipImage = UiUtils.getImage(tip.getTipBg());
        // The bubble is the label's size plus 60, the label is centered and raised by 10, and the
        // group takes the bubble's size.
        tipImage.setSize(tipLabel.getWidth() + 60, tipLabel.getHeight() + 60);
        tipImage.setPosition(0, 0);

        tipLabel.setPosition(tipImage.getWidth() / 2 - tipLabel.getWidth() / 2, tipImage.getHeight() / 2 - tipLabel.getHeight() / 2 + 10);

        group.setSize(tipImage.getWidth(), tipImage.getHeight());
        group.addActor(tipImage);
        group.addActor(tipLabel);
        group.setPosition(tip.getPosX(), tip.getPosY());
        addActor(group);
    }

    private void buildPathImage() {
        if (data == null || stepIndex >= this.stepCount)
            return;

        HelpStep.Path path = data.getSteps()[stepIndex].getPath();
        if (path == null)
            return;

        pathImage = UiUtils.getImage(path.getImage());
        pathImage.setTouchable(Touchable.disabled);
        pathImage.setSize(120f, 120f);
        addActor(pathImage);

        animatePath();
    }

    public void removePathImage() {
        if (pathImage != null) {
            pathImage.remove();
            pathImage = null;
        }
    }

    private void buildCover() {
        if (data == null || stepIndex >= this.stepCount)
            return;

        HelpStep.Cover cover = data.getSteps()[stepIndex].getCover();
        if (cover == null)
            return;

        CoverActor coverActor = new CoverActor(cover);
        // The guard above keeps stepIndex below stepCount, so advance always succeeds here, and
        // stepIndex already names the next step while this mask is visible. On the last step, the
        // callback's show finds nothing left to build.
        if ("showNext".equals(coverActor.getAction()) && advance()) {
            coverActor.setCallback(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
        coverActor.build();

        // Added to the stage rather than to this actor, so clear in show does not remove it; this
        // actor must already be on a stage.
        getStage().addActor(coverActor);
    }

    public boolean isStarted() {
        return started;
    }
}
