/*
 * Maps grid cells to IceTile objects: put stores each element under a new GridPoint2 key, and get
 * finds it by equal coordinates.
 */
package com.fenvabex.match3.core.entity;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.IceTile;

import java.util.HashMap;
import java.util.Map;

/**Location element map*/
public class PointElementMap {
    private GridPoint2 lookupPoint;
    private Map<GridPoint2,IceTile> elements;

    public PointElementMap(){
        this.lookupPoint=new GridPoint2();
        this.elements=new HashMap<GridPoint2,IceTile>();
    }
    public void put(int x, int y, IceTile element){
        this.elements.put(new GridPoint2(x,y),element);
    }
    public IceTile get(int x, int y){
        // GridPoint2 equality compares x and y, so the reused lookupPoint finds the stored key; a
        // cell never put returns null.
        return this.elements.get(lookupPoint.set(x,y));
    }
    public boolean isEmpty(){
        return this.elements.isEmpty();
    }

}
