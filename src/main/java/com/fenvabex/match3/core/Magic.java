/*
 * Base class for a special effect attached to an element. After bind links it to the cell and
 * board, execute runs beforeExecute and prepare right away. It then queues onExecute on the board
 * after the cell's animation delay. Subclasses override these hooks and give their MagicType,
 * which drives saving and recreation.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.factory.MagicFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Magic {
	
	protected Element cell;
	protected GameBoard stage;
	protected BoardState level;

	protected Magic() {
		
	}
	
	public void bind(Element cell) {
		this.cell = cell;
		stage = cell.board;
		level = cell.board.model;
	}
	
	public abstract MagicType getMagicType();

	/**
	 * The params map is passed unchanged to every hook, including the delayed one.
	 */
	public void execute(final Map<String, ?> params) {
		beforeExecute(params);
		prepare(params);
        stage.addAction(Actions.delay(getDelay(), Actions.run(new Runnable() {
            public void run() {
                onExecute(params);
            }
        })));
	}
	

    protected float getDelay() {
        return cell.getAnimDelay();
    }
    
    protected void beforeExecute(Map<String, ?> params){
    	
    }
    
    protected void prepare(Map<String, ?> params) {
    	onPrepare();
    }
    
    protected void onPrepare(){
    	
    }

    protected void onExecute(Map<String, ?> params) {

    }

	public Map<String, String> getSaveState() {
		Map<String, String> params = new HashMap<String, String>();
		// Saved under "magics" with the subclass's type code.
		params.put("magics", getMagicType().code);
		return params;
	}

	protected boolean isDropBlocker(Element ele){
		// False for null; true for hard drop barriers, gold and gold barriers.
		return ele != null && (ele.getElementKind() == ElementType.hardDropableBarrier
				|| ele.getElementKind() == ElementType.gold || ele.getElementKind() == ElementType.goldBarrier);
	}
	
	/**
	 * 获得元素中心在舞台上的坐标
	 */
	protected Vector2 getCenterOnStage(){
		// The cell's local center is converted to stage coordinates. A 78 × 78 cell gives local
		// (39, 39).
		return cell.localToStageCoordinates(new Vector2(cell.getWidth()/2f, cell.getHeight()/2f));
	}
   
	public Magic recreate() {
		// Builds a new instance of the same type through the factory rather than copying this one.
		return MagicFactory.createMagic(getMagicType());
	}
	
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> cellsCopy) {
		// The default finds no targets and returns null; subclasses that have targets override it.
		return null;
	}
}
