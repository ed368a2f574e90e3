/*
 * Switches every converter tile on the visible board to its alternate form in one pass. handle
 * collects the tiles that carry a Converter (getBomb), and spreadCovering builds a replacement
 * element from attribute maps, swaps it into the grid and cross-fades the two actors. Input stays
 * off for 1 s; then comboStreak takes the priority and eventController.checkMoves runs instead of
 * the chain. With no converters, the chain continues immediately.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Converter;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.factory.ElementFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoveringSpread extends SpecialAction {

	public CoveringSpread(GameBoard model) {
		this(model, TYPE_SIXTY_NINE);
	}

	public CoveringSpread(GameBoard model, int priority) {
		super(model);
		this.priority = priority;
	}

	@Override
	public void handle(Map<String, Object> params, Chain chain) {
		List<Element> items = getTiles();
		if (items != null && items.size() > 0) {
			AudioManager.playSound("sound.covering.spread");
			for (Element item : items) {
				spreadCovering(item);
			}
			// disable inputs while the spread animation plays
			level.inputEnabled = false;
			game.addAction(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					level.inputEnabled = true;
					level.comboStreak = priority;
					eventController.checkMoves();
				}
			})));
		} else {
			chain.dispatch(params);
		}
	}
	

	public List<Element> getTiles() {
		List<Element> bombs = new ArrayList<Element>();
		int minYY = level.minY;
		int maxYY = level.visibleHeight;
		int minXX = level.minX;
		int maxXX = level.visibleWidth;
		for (int j = minYY; j < maxYY; j++) {
			for (int k = minXX; k < maxXX; k++) {
				Element e = level.getCell(k, j);
				if (e != null && e.getBomb() != null) {
					bombs.add(e);
				}
			}
		}
		return bombs;

	}

	private void spreadCovering(Element source) {
		Converter b = source.getBomb();
		Map<String, String> originalProp = source.getAttributes();
		Map<String, String> newProp = null;
		// Both comparisons are by reference. When the covering map is the DFrozen map, the frozen
		// map is rebuilt and made the covering; when it is the frozen map, the DFrozen map is
		// rebuilt and made the covering. Repeated calls therefore alternate between the two forms.
		if (b.getCoveringMap() == b.getDFrozenMap()) {
			newProp = new HashMap<String,String>((Map)originalProp);
			// The frozen form copies the source's attributes, records the source's own element
			// code, clears magics and sets converters to "q".
			newProp.put("elements", source.getElementType().code);
			newProp.put("magics", null);
			newProp.put("converters", "q");
			b.setFrozenMap(newProp);
			b.setCoveringMap(newProp);
		} else if (b.getCoveringMap() == b.getFrozenMap()) {
			newProp = new HashMap<String,String>((Map)originalProp);
			// The DFrozen form takes its elements and magics from the current DFrozen map.
			newProp.put("elements", b.getDFrozenMap().get("elements"));
			newProp.put("magics", b.getDFrozenMap().get("magics"));
			newProp.put("converters", "q");
			b.setDFrozenMap(newProp);
			b.setCoveringMap(newProp);
		}
		Element newTile = ElementFactory.createElementFromMap(source.getGridX(), source.getGridY(), newProp, game);
		newTile.setBomb(b);
		newTile.setScale(0f);
		newTile.getColor().a = 0f;
		game.elementLayer.addElement(newTile);
		// The grid cell points at the new tile at once, while the old actor stays on stage only
		// for its 0.4 s spin-out. The new tile waits those 0.4 s, then spins, scales and fades in.
		level.setCell(source.getGridX(), source.getGridY(), newTile);

		source.addAction(Actions.sequence(Actions.parallel(Actions.alpha(0f, 0.4f), Actions.scaleTo(0f, 0f, 0.4f), Actions.rotateBy(-360f, 0.4f)), Actions.removeActor()));
		newTile.addAction(Actions.sequence(Actions.delay(0.4f), Actions.parallel(Actions.alpha(1f, 0.4f), Actions.scaleTo(1f, 1f, 0.4f), Actions.rotateBy(-360f, 0.4f))));
	}
}
