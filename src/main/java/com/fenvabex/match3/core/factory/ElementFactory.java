/*
 * Turns level cell codes into Element instances on a GameBoard. Both entry points resolve a code
 * to an ElementType (a weighted random type for the random-all code, nothing for the space-holder
 * code) and build the object through createElementOfType. They then initialise its renderer and
 * finish with onStart and, except for the two blank kinds, a touch listener. createElementFromMap
 * also parses overlay codes from the same attribute map and attaches magic, lock, frozen,
 * covering, weed and converter objects before onStart. The static helpers share no state;
 * randomness comes only from MathUtils.
 */
package com.fenvabex.match3.core.factory;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.fenvabex.match3.core.Converter;
import com.fenvabex.match3.core.Covering;
import com.fenvabex.match3.core.DCovering;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.WeedEffect;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.obstacle.BarrierTile;
import com.fenvabex.match3.core.obstacle.Blocker;
import com.fenvabex.match3.core.obstacle.BringDownTarget;
import com.fenvabex.match3.core.obstacle.ColorGenerator;
import com.fenvabex.match3.core.obstacle.DoorTile;
import com.fenvabex.match3.core.obstacle.DropBarrier;
import com.fenvabex.match3.core.obstacle.ElementDivider;
import com.fenvabex.match3.core.obstacle.EmptyTile;
import com.fenvabex.match3.core.obstacle.GoldBarrier;
import com.fenvabex.match3.core.obstacle.GoldTile;
import com.fenvabex.match3.core.obstacle.HardDropBarrier;
import com.fenvabex.match3.core.obstacle.InertTile;
import com.fenvabex.match3.core.obstacle.KeyTile;
import com.fenvabex.match3.core.obstacle.StepElement;
import com.fenvabex.match3.core.obstacle.TargetTile;
import com.fenvabex.match3.core.obstacle.Vine;
import com.fenvabex.match3.core.obstacle.WalkerTile;
import com.fenvabex.match3.core.enums.DynamicFrozenType;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.FrozenType;
import com.fenvabex.match3.core.enums.LockType;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.utils.ElementPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementFactory {
    /**
     * Variant with no overlays. A space-holder code yields null, and so does any type for which
     * createElementOfType returns null. Weights for the random code come from the board's level
     * definition.
     */
    public static Element createElement(int x, int y, String elementCode, final GameBoard board){
        ElementType elementType = resolveElementType(elementCode, board.model.levelDefinition.getElementChance());
        Element element = null;
        if (elementType == null) {
            return element;
        }

        element = createElementOfType(x, y, elementType, board);

        if (element != null) {
            element.initRenderer();
            element.onStart();
            // Blank kinds get no listener, so they never report selection or highlight.
            if (element.getElementKind() != ElementType.blank && element.getElementKind() != ElementType.dropableBlank)
                attachInputListener(element, board);
        }
        return element;
    }
	
	/**
	 * Reads the "elements" code and the optional overlay codes from one cell's attribute map.
	 * Every parser runs before the type is resolved, so the random horizontal-or-vertical roll
	 * happens even when the cell ends up with no element.
	 */
	public static Element createElementFromMap(int x, int y, Map<String, String> elementMap, final GameBoard board){
        Map<String, Integer> elementChanceMap = board.model.levelDefinition.getElementChance();
		Element element = null;
		String elementCode = elementMap.get("elements");
		MagicType magicType = parseMagicType(elementMap);
		LockType lockType = parseLockType(elementMap);
		FrozenType frozenType = parseFrozenType(elementMap);
        DynamicFrozenType DynamicFrozenType = parseDynamicFrozenType(elementMap);
		Covering covering = parseCovering(elementMap);
		WeedEffect weed = parseWeed(elementMap);
		DCovering dcovering = parseDynamicCovering(elementMap);
		Converter converter = parseConverter(elementMap);
		ElementType elementType = resolveElementType(elementCode, elementChanceMap);
		
		if (elementType == null) {
			return element;
		}
		
		element = createElementOfType(x, y, elementType, board);

		// initRenderer runs before any overlay is attached, and onStart runs only after all of
		// them are attached.
		if (element!=null){
			element.initRenderer();
			if (magicType != null) {
                element.setMagic(MagicFactory.createMagic(magicType));
			}
			if (lockType != null) {
                element.setLock(LockFactory.createLock(lockType));
			}
			if (frozenType != null) {
				element.setCover(FrozenFactory.createFrozen(frozenType));
			}
			if (DynamicFrozenType != null) {
				element.setJelly(DynamicFrozenFactory.createDynamicFrozen(DynamicFrozenType));
			}

			if (covering != null) {
				element.setSticky(covering);
			}

			if (weed != null) {
				element.setIce(weed);
			}

			if (dcovering != null) {
				element.setWall(dcovering);
			}
			
			// A converter gets two copies of the element's attributes. The copy set as the frozen
			// map records getElementType's code, clears "magics" and sets "converters" to "q", the
			// same code parseConverter accepts. The copy set as the dFrozen map records
			// getElementKind's code and keeps whatever magic entry the attributes had. The
			// covering map is set to whatever getDFrozenMap returns.
			if (converter != null) {
				Map<String, String> attrs = element.getAttributes();
				Map<String, String> elementAttrs = new HashMap<String, String>(attrs);
				elementAttrs.put("elements", element.getElementType().code);
				elementAttrs.put("magics", null);
				elementAttrs.put("converters", "q");
				Map<String, String> dfrozenAttrs = new HashMap<String, String>(attrs);
                dfrozenAttrs.put("elements", element.getElementKind().code);
                dfrozenAttrs.put("converters", "q");
				converter.setDFrozenMap(dfrozenAttrs);
				converter.setFrozenMap(elementAttrs);
				converter.setCoveringMap(converter.getDFrozenMap());
                element.setBomb(converter);
			}
			
			element.onStart();
            if (element.getElementKind() != ElementType.blank && element.getElementKind() != ElementType.dropableBlank)
			    attachInputListener(element, board);
		}
		
		return element;

	}

	/**
	 * Returns the MagicType whose code equals the "magics" entry, or null when the entry is absent
	 * or matches nothing.
	 */
	private static MagicType parseMagicType(Map<String, String> elementMap) {
		String magic = elementMap.get("magics");
		if (magic != null) {
			// The horizontal-or-vertical code is replaced here by the horizontal or the vertical
			// code with equal chance, before the lookup runs.
			if(magic .equals(MagicType.hOrV.code)) {
                // 随机一种
                if (MathUtils.randomBoolean()) {
                    magic = MagicType.horizontal.code;
                } else {
                    magic = MagicType.vertical.code;
                }
			}
			for (MagicType type : MagicType.values()) {
				if (magic.equals(type.code)) {
					return type;
				}
			}
		}
		return null;
	
	}
	
	/**
	 * Same lookup as parseMagicType without the random case; the lock, frozen and dynamic-frozen
	 * parsers each match their entry against their enum's codes and return null when nothing
	 * matches.
	 */
	private static LockType parseLockType(Map<String, String> elementMap) {
		String lock = elementMap.get("locks");
		if (lock != null) {
			for (LockType type : LockType.values()) {
				if (lock.equals(type.code)) {
					return type;
				}
			}
		}
		return null;
	}
	
	private static FrozenType parseFrozenType(Map<String, String> elementMap) {
		String frozen = elementMap.get("frozens");
		if (frozen != null) {
			for (FrozenType type : FrozenType.values()) {
				if (frozen.equals(type.code)) {
					return type;
				}
			}
		}
		return null;
	}

    private static DynamicFrozenType parseDynamicFrozenType(Map<String, String> elementMap) {
        String dynamicfrozen = elementMap.get("dFrozens");
        if (dynamicfrozen != null) {
            for (DynamicFrozenType type : DynamicFrozenType.values()) {
                if (dynamicfrozen.equals(type.code)) {
                    return type;
                }
            }
        }
        return null;
    }

	/**
	 * Each of the four overlay parsers from here on recognises one fixed code ("n", "p", "i" or
	 * "q") and returns a new instance for it, or null for any other value or a missing entry.
	 */
	private static Covering parseCovering(Map<String, String> elementMap) {
		Covering covering = null;
		String coveringCode = elementMap.get("coverings");
		if(coveringCode != null && coveringCode.equals("n")) {
			covering = new Covering();
		}
		return covering;
	}
	
	private static DCovering parseDynamicCovering(Map<String, String> elementMap) {
        DCovering dcovering = null;
		String dcoveringCode = elementMap.get("dCoverings");
		if(dcoveringCode != null && dcoveringCode.equals("p")) {
			dcovering = new DCovering();
		}
		return dcovering;
	}
	
	private static WeedEffect parseWeed(Map<String, String> elementMap) {
        WeedEffect weed = null;
		String weedCode = elementMap.get("weeds");
		if(weedCode != null && weedCode.equals("i")) {
			weed = new WeedEffect();
		}
		return weed;
	}
	
	private static Converter parseConverter(Map<String, String> elementMap) {
        Converter converter = null;
		String converterCode = elementMap.get("converters");
		if(converterCode != null && converterCode.equals("q")) {
			converter = new Converter();
		}
		return converter;
	}
    /**
     * Binds Scene2D pointer events to the element's notify methods, gated by the board model's
     * inputEnabled flag.
     */
    private static void attachInputListener(final Element element,
            final GameBoard board) {
        element.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {

                // Returning false leaves the touch unclaimed, so Scene2D delivers no touchUp for
                // it, and notifyDeselected is not called for a touch that never selected.
                if (!board.model.inputEnabled) {
                    return false;
                }

                element.notifySelected();
                return true;
            }

            @Override
            public void enter(InputEvent event, float x, float y,
                    int pointer, Actor fromActor) {
                // Highlighting needs a movable element and enabled input, while exit unhighlights
                // unconditionally, so leaving the element always clears the highlight.
                if (element.isMovable() && board.model.inputEnabled){
                    element.notifyHighlighted();
                    super.enter(event, x, y, pointer, fromActor);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y,
                    int pointer, Actor toActor) {
                element.notifyUnhighlighted();
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public void touchUp(InputEvent event, float x,
                    float y, int pointer, int button){
                element.notifyDeselected();
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }
    /**
     * Obstacle and special types are constructed directly with their position and board. The
     * default branch takes plain elements from ElementPools, so their board and grid position are
     * assigned explicitly after obtaining them.
     */
    private static Element createElementOfType(int x, int y, ElementType type, GameBoard board){
        Element element = null;
        switch (type) {

            case stepA:
            case stepB:
            case stepC:
            case stepD:
            case stepE:
            case stepF:
            case randomStep:
                element = new StepElement(x, y, type, board);
                break;
            case barrier:
            case barrier2:
            case barrier3:
            case barrier4:
            case barrier5:
                element = new BarrierTile(x, y, type, board);
                break;
            case hardDropableBarrier:
                element = new HardDropBarrier(x, y, type, board);
                break;
            case dropableBarrier:
            case dropableBarrier2:
            case dropableBarrier3:
            case dropableBarrier4:
            case dropableBarrier5:
                element = new DropBarrier(x, y, type, board);
                break;

            case goal:
                element = new BringDownTarget(x, y, type, board);
                break;
            case goldBarrier:
                element = new GoldBarrier(x, y, type, board);
                break;
            case gold:
                element = new GoldTile(x, y, type, board);
                break;
            case generator:
                element = new ElementDivider(x, y, type, board);

                break;
            case clearBomb:
                element = new Vine(x, y, type, board);
                break;
            case key:
                element = new KeyTile(x, y, type, board);
                break;
            case bigDoorIn:
                element = new TargetTile(x, y, type, board);
                break;
            case bigDoorOut:
                element = new DoorTile(x, y, type, board);
                break;
            case chick:
                element = new WalkerTile(x, y, type, board);
                break;
            case chickHome:
                element = new Blocker(x, y, type, board);
                break;
            case dEle:
                element = new ColorGenerator(x, y, type, board);
                break;
            case blank:
                element = new InertTile(x, y, type, board);
                break;
            case dropableBlank:
                element = new EmptyTile(x, y, type, board);
                break;
			default:
				element = ElementPools.obtain(type);
				element.setBoard(board);
				element.setGridPosition(x, y);
				break;

		}
        return element;

    }
	/**
	 * Three outcomes: the random-all code picks a weighted type, the space-holder code returns
	 * null so no element is placed, and any other code is looked up directly.
	 */
	public static ElementType resolveElementType(String elementCode, Map<String, Integer> elementChanceMap) {
        if (ElementType.randomAll.code.equals(elementCode)) {
            // 随机生成
            return pickRandomElementType(elementChanceMap);
        } else if (ElementType.spaceHolder.code.equals(elementCode)) {
            // 不掉落
            return null;
        } else {
            // 具体类型
            return ElementType.getElementType(elementCode);
        }
    }
    /**
     * Weighted pick over entries with a positive weight; at least one is needed, since the draw
     * range is 0 to totalWeight - 1. Keys are sorted so the same map and the same random number
     * always give the same type, whatever the map's iteration order. Example: weights {b=3, a=2,
     * c=0} drop c and sort to [a, b], with running totals [2, 5] and total 5; a draw of 0 or 1
     * gives a, and 2 to 4 gives b.
     */
    public static ElementType pickRandomElementType(Map<String, Integer> elementChanceMap) {
        // 计算总权重，过滤非法
        int totalWeight = 0;
        List<String> keyList = new ArrayList<String>();
        Map<String, Integer> availableChanceMap = new HashMap<String, Integer>();
        for (String key : elementChanceMap.keySet()) {
            Integer count = elementChanceMap.get(key);
            if (count > 0) {
                totalWeight += count;
                availableChanceMap.put(key, count);
                keyList.add(key);
            }
        }

        // keys 排序，保证每次同样的权重对比，排序后结果不变
        Collections.sort(keyList);

        // 计算比重
        int startedCount[] = new int[keyList.size()];
        // startedCount holds running totals, so each key owns the half-open range from the
        // previous total up to its own.
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            if (i == 0) {
                startedCount[i] = availableChanceMap.get(key);
            } else {
                startedCount[i] = startedCount[i - 1] + availableChanceMap.get(key);
            }
        }

        // 随机权重
        int destWeight = MathUtils.random(0, totalWeight - 1);

        // 确定对应权重位置
        int index = 0;
        // The first running total above the draw marks the chosen key; the fallback to index 0
        // below applies only if the scan finds none.
        for (; index < keyList.size(); index++) {
            if (destWeight < startedCount[index]) {
                break;
            }
        }
        // 未找到时取第一个
        if (index >= keyList.size()) {
            index = 0;
        }

        return ElementType.getElementType(keyList.get(index));
    }
}
