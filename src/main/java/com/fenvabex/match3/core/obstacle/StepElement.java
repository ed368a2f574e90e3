/*
 * A step goal tile that stands for one of six basic element kinds and, when removed, sends a
 * flying copy towards the chick. Construction resolves a random type if needed and maps the step
 * type to its kind, which getElementType then reports in place of the step type. Removal raises
 * the grid's pending count and starts the fly effect. copy duplicates the tile without repeating
 * this resolution.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.scene2d.particle.AnimatedActor;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.element.view.GoalView;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.factory.ElementFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepElement extends MagicTile {
	public ElementType elementType;
	public StepElement(){}
	public StepElement(int gridX, int gridY, ElementType type, GameBoard board){
		super(gridX, gridY, type, board);
		resolveStepType();
	}
	@Override
	public void initRenderer() {
		renderer = new GoalView(this);
	}

	/**
	 * stepA to stepF map to eleA to eleF. Any other type leaves elementType null.
	 */
	private void resolveStepType() {
		// 随机步骤目标
		if(type==ElementType.randomStep){
			type = pickRandomStepType();
		}
		//设置步骤类型
		if(type==ElementType.stepA){
			elementType = ElementType.eleA;
		} else if(type==ElementType.stepB){
			elementType = ElementType.eleB;
		} else if(type==ElementType.stepC){
			elementType = ElementType.eleC;
		} else if(type==ElementType.stepD){
			elementType = ElementType.eleD;
		} else if(type==ElementType.stepE){
			elementType = ElementType.eleE;
		} else if(type==ElementType.stepF){
			elementType = ElementType.eleF;
		}
	}


	/**
	 * Only the presence of a key in the level's chance map counts, not its value. With keys for
	 * eleA and eleC, the result is stepA or stepC. When no key is present the Array is empty, and
	 * libGDX's random returns null.
	 */
	private ElementType pickRandomStepType() {
		Map<String, Integer> elementChance = grid.levelDefinition.getElementChance();
		Array<ElementType> elms = new Array<ElementType>();
		if(elementChance.get(ElementType.eleA.code)!=null){
			elms.add(ElementType.stepA);
		}
		if(elementChance.get(ElementType.eleB.code)!=null){
			elms.add(ElementType.stepB);
		}
		if(elementChance.get(ElementType.eleC.code)!=null){
			elms.add(ElementType.stepC);
		}
		if(elementChance.get(ElementType.eleD.code)!=null){
			elms.add(ElementType.stepD);
		}
		if(elementChance.get(ElementType.eleE.code)!=null){
			elms.add(ElementType.stepE);
		}
		if(elementChance.get(ElementType.eleF.code)!=null){
			elms.add(ElementType.stepF);
		}
		return elms.random();
	}

	@Override
	public ElementType getElementType() {
		return elementType;
	}

	@Override
	protected void onBeforeRemove(Map<String, ?> params){
		super.onBeforeRemove(params);
		// super runs first, then the chick's pending step count goes up before the fly effect starts.
		grid.pendingCount++;
		explodeStep();
	}
	/**
	 * With no chick on the board, only the pending count change happens. Otherwise the flying copy
	 * moves from the tile's stage corner to the chick tile's corner. The particle tail starts and
	 * ends 39 pixels in, at the tile centres, so both travel the same path offset by half a tile.
	 * Grid input is then disabled.
	 */
	private void explodeStep() {
		WalkerTile chick = findChick();
		if(chick!=null){
			AudioManager.playSound("sound.step.explode");
			Vector2 start = board.toStageCoords(getGridX(), getGridY());
			Vector2 target = board.toStageCoords(chick.getGridX(), chick.getGridY());
			Element eFly = ElementFactory.createElement(getGridX(), getGridY(), type.code, board);
			eFly.setPosition(start.x, start.y);
			board.getStage().addActor(eFly);
			AnimatedActor tail = new AnimatedActor(new ParticlePoolManager.AnimationSource("stepTail"+elementType.code));
			tail.setPosition(start.x+39.0F, start.y+39.0F);
			board.getStage().addActor(tail);

			Map<String, Object> params = new HashMap<>();
			params.put("mt.x", target.x);
			params.put("mt.y", target.y);
			ActorUtils.addActionWithParams(eFly, "EleStepFly", params);
			Map<String, Object> params2 = new HashMap<>();
			params2.put("mt.x", target.x+39.0F);
			params2.put("mt.y", target.y+39.0F);
			ActorUtils.addActionWithParams(tail, "EleStepFly", params2);
			grid.inputEnabled = false;
		}

	}
	/**
	 * Uses the first chick found. The cast fails if that element is not a WalkerTile.
	 */
	private WalkerTile findChick() {
		List<Element> chicks = grid.controller.findTilesOfType(ElementType.chick);
		if(chicks.size()>0){
			return (WalkerTile) chicks.get(0);
		}
		return null;
	}

	/**
	 * Uses the no-argument constructor so the random pick and the kind mapping are not redone. The
	 * resolved type and elementType are carried over as they are.
	 */
	@Override
	public Element copy() {
		StepElement step = new StepElement();
		step.setGridX(getGridX());
		step.setGridY(getGridY());
		step.type = type;
		step.board = board;
		step.grid = grid;
		step.elementType = elementType;
		step.cover = cover;
		step.jelly = jelly;
		step.lock = lock;
		step.sticky = sticky;
		step.wall = wall;
		step.ice = ice;
		return step;
	}
}
