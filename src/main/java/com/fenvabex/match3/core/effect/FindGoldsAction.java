/*
 * When the level's goal is collecting gold, scrolls the board to reveal more once no gold tile is
 * left and the goal is unmet. Each scroll uses up the next value from the level definition's
 * scrollY list. After the shift, input returns and the input handler is reset instead of the chain
 * being dispatched.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.PassConditionType;

import java.util.List;
import java.util.Map;

public class FindGoldsAction extends SpecialAction {


    public FindGoldsAction(GameBoard game, int priority){
        super(game);
        this.priority=priority;
    }

    public FindGoldsAction(GameBoard game){

        this(game,FIND_GOLDS_TYPE);
    }


    @Override
    public void handle(final Map<String, Object> params, final Chain chain) {
        GridPoint2 goldPoint=getGoldTarget();
        if(goldPoint!=null){
            level.inputEnabled = false;
            game.shiftBy(goldPoint.x, goldPoint.y, new Runnable() {
                @Override
                public void run() {
                    level.inputEnabled = true;
                    level.comboStreak = priority;
                    eventController.reset();

                }
            });
        }else{
            chain.dispatch(params);
        }


    }

    private GridPoint2 getGoldTarget(){
        if(level.passCondition.getPassConditionType()== PassConditionType.findGolds){
            return findGoldTarget();
        }
        return null;
    }

    /**
     * Gives nothing when minX and minY are both 0, when the goal is met, while gold tiles remain,
     * or when scrollY is exhausted. Example: minY 10 and a next scroll value of 4 give (0, 6),
     * which handle passes to shiftBy as is.
     */
    private GridPoint2 findGoldTarget() {
        if(level.minX == 0 && level.minY == 0) {
            return null;
        }

        PassTarget goal = level.goalTracker.findTarget(PassConditionType.findGolds.type);

        if(goal != null && goal.collected < goal.targetCount) {
            List<Element> gs = level.controller.findTilesByCode(ElementType.gold.code);
            if(gs == null || gs.isEmpty()) {

                if(level.levelDefinition.getScrollY() != null && level.levelDefinition.getScrollY().size() > 0) {
                    // remove(0) consumes the value, so the next search uses the following one.
                    int v = (Integer) level.levelDefinition.getScrollY().remove(0);
                    int sy = level.minY - v;
                    return new GridPoint2(0, sy);
                }
            }
        }
        return null;
    }
}
