/*
 * Maps each listed MagicType to a new instance of one Magic class; the switch is the only logic.
 */
package com.fenvabex.match3.core.factory;

import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.magic.BigCrossAltMagic;
import com.fenvabex.match3.core.magic.BigCrossMagic;
import com.fenvabex.match3.core.magic.BigGridMagic;
import com.fenvabex.match3.core.magic.BigHorizontalMagic;
import com.fenvabex.match3.core.magic.BigVerticalMagic;
import com.fenvabex.match3.core.magic.ClearBombMagic;
import com.fenvabex.match3.core.magic.ClearMagic;
import com.fenvabex.match3.core.magic.CrossMagic;
import com.fenvabex.match3.core.magic.GridMagic;
import com.fenvabex.match3.core.magic.HelpMagic;
import com.fenvabex.match3.core.magic.HorizontalMagic;
import com.fenvabex.match3.core.magic.SameColorMagic;
import com.fenvabex.match3.core.magic.VerticalMagic;

public class MagicFactory {
	/**
	 * bigCross builds BigCrossAltMagic while bigCross5 builds BigCrossMagic. Any type without a
	 * case, hOrV among them, reaches the empty default. createElementFromMap never passes hOrV,
	 * because parseMagicType first turns it into horizontal or vertical.
	 */
	public static Magic createMagic(MagicType magicType){
		Magic magic = null;
		switch (magicType) {
            case horizontal:
                magic = new HorizontalMagic();
                break;
            case vertical:
                magic = new VerticalMagic();
                break;
            case cross:
                magic = new CrossMagic();
                break;
            case same:
                magic = new SameColorMagic();
                break;
            case help:
                magic = new HelpMagic();
                break;
            case grid:
                magic = new GridMagic();
                break;
            case bigHorizontal:
                magic = new BigHorizontalMagic();
                break;
            case bigVertical:
                magic = new BigVerticalMagic();
                break;
            case bigCross:
                magic = new BigCrossAltMagic();
                break;
            case bigCross5:
                magic = new BigCrossMagic();
                break;
            case bigGrid:
                magic = new BigGridMagic();
                break;
            case clear:
                magic = new ClearMagic();
                break;
            case clearBomb:
                magic = new ClearBombMagic();
                break;

            // Unlisted types leave magic null, so callers receive null rather than an exception.
            default:
		}
		return magic;
	}
}
