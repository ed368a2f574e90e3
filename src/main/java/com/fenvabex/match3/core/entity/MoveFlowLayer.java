/*
 * Wraps a map of flows keyed by start point. getFlow is a direct key lookup, while findFlowAt
 * scans every flow for one whose own point has the given coordinates.
 */
package com.fenvabex.match3.core.entity;

import com.badlogic.gdx.math.GridPoint2;

import java.util.Map;

public class MoveFlowLayer {
    private Map<GridPoint2,MoveFlow> flows;

    public Map<GridPoint2, MoveFlow> getFlows() {
        return flows;
    }

    public void setFlows(Map<GridPoint2, MoveFlow> flows) {
        this.flows = flows;
    }

    public MoveFlow getFlow(GridPoint2 pointStart){
        return flows.get(pointStart);
    }

    /**
     * Returns the first match in the map's iteration order, or null; flows must be set before
     * either lookup.
     */
    public MoveFlow findFlowAt(GridPoint2 point){
        for(GridPoint2 pointStart : flows.keySet()){
            MoveFlow flow = flows.get(pointStart);
            if(flow.point.x==point.x&&flow.point.y==point.y){
                return flow;
            }
        }
        return null;
    }
}
