/*
 * Magic that targets every visible cell holding its target element type, which defaults to the
 * casting cell's own type. prepare collects those targets, shows text on the cell and draws one
 * animated projection line per target. Each line grows to the target's distance, shrinks while
 * moving onto it, shows a ring text there and removes itself.
 */
package com.fenvabex.match3.core.magic;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SameColorMagic extends Magic {

	/**
	 * When null, getTargetElement falls back to the casting cell's element type; recreate carries
	 * this value over to the copy.
	 */
	ElementType targetElement;

	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> elements) {
		List<GridPoint2> targets = new ArrayList<>();
		BoardState state = cell.board.model;
		for (int y = state.minY; y < state.visibleHeight; y++) {
			for (int x = state.minX; x < state.visibleWidth; x++) {
				// The casting cell itself is skipped even when it matches the target type.
				if (y == cell.getGridY() && x == cell.getGridX()) {
					continue;
				}
				Element element = state.getCellIn(elements, x, y);
				if (element != null && element.getElementType().equals(getTargetElement())) {
					targets.add(new GridPoint2(x, y));
				}
			}
		}
		return targets;
	}

	@Override
	public void prepare(Map<String, ?> params) {
		super.prepare(params);

		final List<GridPoint2> targets = findTargets(level.cells);
		cell.showText("sameRing");
		
		if (targets != null && targets.size() > 0) {
			for (int i = 0; i < targets.size(); i++) {
				final GridPoint2 target = targets.get(i);
				showProjectionTo(target);
			}
		}
	}

	private void showProjectionTo(GridPoint2 target) {
		if (this.cell.getStage() == null) {
			return;
		}
		float x = this.cell.getX(Align.center);
		float y = this.cell.getY(Align.center);
		// Target grid coordinates become cell centers at 78 units per cell, e.g. column 2 gives x
		// = 2.5·78 = 195.
		final float tx = (target.x + 0.5f) * 78f;
		final float ty = (target.y + 0.5f) * 78f;
		
		// 计算线段旋转角度
		float degrees = 180;
		// Equal x is handled first so the slope below never divides by zero.
		if (tx == x) {
			degrees = (ty >= y) ? 90 : 270;
		} else if (ty == y) {
			degrees = (tx > x) ? 0 : 180;
		} else {
			// 57.295776 converts radians to degrees. atan of the absolute slope gives 0–90, which
			// the branches map to the right quadrant. For example, equal offsets with tx < x and
			// ty > y give 45, then 180 − 45 = 135.
			degrees = 57.295776f * (float) Math.atan(Math.abs((ty - y) / (tx - x)));
			if (tx > x) {
				if (ty > y) {
					degrees = degrees;
				} else {
					degrees = 360 - degrees;
				}
			} else {
				if (ty > y) {
					degrees = 180 - degrees;
				} else {
					degrees = 180 + degrees;
				}
			}
		}
		
		final float d = Vector2.dst(x, y, tx, ty);
		Image projectLine = UiUtils.getImage("game/projection");
		// The line pivots on its left middle, so rotation swings it around the cell center.
		projectLine.setSize(300, 50);
		projectLine.setOrigin(0, projectLine.getHeight() / 2);
		projectLine.setRotation(degrees);
		projectLine.setPosition(x, y - projectLine.getHeight() / 2);
		projectLine.setScale(0, 0);
		// Scale s stretches the 300-wide line to reach the target, e.g. distance 390 gives s =
		// 1.3, grown over 390/1500 = 0.26 s.
		float s = d / projectLine.getWidth();
		projectLine.addAction(sequence(
				scaleTo(s, s, d / 1500),
				delay(0.1f),
				parallel(
						scaleTo(0, 0, 0.1f),
						Actions.moveTo(tx, ty - projectLine.getHeight() / 2, 0.1f)	
				),
				Actions.run(new Runnable() {
					public void run() {
						// The ring text needs stage coordinates, so the target point is converted
						// from the element layer, where the line lives.
						Vector2 v = cell.board.elementLayer.localToStageCoordinates(new Vector2(tx, ty));
						cell.board.showText("projectionRing", v.x, v.y);
					}
				}),
				Actions.removeActor()
		));
		cell.board.elementLayer.addActor(projectLine);
	}

	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.eliminate.color");
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.same;
	}

	public ElementType getTargetElement() {
		if (targetElement != null) {
			return targetElement;
		}
		return cell.getElementType();
	}

	public void setTargetElement(ElementType targetElement) {
		this.targetElement = targetElement;
	}

	@Override
	public Magic recreate() {
		SameColorMagic copy = new SameColorMagic();
		copy.targetElement = this.targetElement;
		return copy;
	}

}
