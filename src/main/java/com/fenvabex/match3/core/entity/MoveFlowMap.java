/*
 * Holds flows keyed by grid point and offers a direct key lookup plus a scan by each flow's own
 * point.
 */
package com.fenvabex.match3.core.entity;

import com.badlogic.gdx.math.GridPoint2;

import java.util.Map;

public class MoveFlowMap {
    private Map<GridPoint2,MoveFlow> flows;

    public Map<GridPoint2, MoveFlow> getFlows() {
        return flows;
    }

    public void setFlows(Map<GridPoint2, MoveFlow> flows) {
        this.flows = flows;
    }

    public MoveFlow getFlow(GridPoint2 point){
        return flows.get(point);
    }

    /**
     * Linear over all entries; returns null when no flow's point has these coordinates, and the
     * map must be set first.
     */
    public MoveFlow findFlowAt(GridPoint2 point){
        for(GridPoint2 key : flows.keySet()){
            MoveFlow flow = flows.get(key);
            if(flow.point.x==point.x&&flow.point.y==point.y){
                return flow;
            }
        }
        return null;
    }
}
