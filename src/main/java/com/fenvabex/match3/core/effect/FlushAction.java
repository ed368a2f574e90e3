/*
 * Grows every vine queued in level.pendingEvents, empties the queue, records this action's
 * priority as turnCount and always passes on to the chain; the queue is cleared after the loop,
 * not inside it, so the iteration stays valid.
 */
package com.fenvabex.match3.core.effect;

import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.obstacle.Vine;

import java.util.Map;

public class FlushAction extends SpecialAction{


    public FlushAction(GameBoard game){
        this(game, FLUSH_TYPE);
    }

    public FlushAction(GameBoard game, int priority){
        super(game);
        this.priority=priority;
    }

    @Override
    public void handle(Map<String, Object> params, Chain chain) {
        if(!level.pendingEvents.isEmpty()){
            for(Vine vine:level.pendingEvents){
                vine.grow();
            }
            level.pendingEvents.clear();
        }
        level.turnCount=priority;
        chain.dispatch(params);
    }



}
