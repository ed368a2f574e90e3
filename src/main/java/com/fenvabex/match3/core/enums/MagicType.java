/*
 * Special effect kinds, each with a code and a name. The six basic ones use one-letter codes, hOrV
 * uses "a/b", and the rest use their name as their code.
 */
package com.fenvabex.match3.core.enums;

public enum MagicType {
    horizontal("a", "horizontal"), vertical("b", "vertical"), cross("c", "cross"), grid("d", "grid"),
    same("e", "same"), help("f", "help"), hOrV("a/b","hOrV"),bigHorizontal("bigHorizontal", "bigHorizontal"), bigVertical("bigVertical", "bigVertical"),
    bigCross("bigCross", "bigCross"), bigCross5("bigCross5", "bigCross5"), bigGrid("bigGrid", "bigGrid"),
    clear("clear", "clear"),clearBomb("clearBomb", "clearBomb");
    public String code;
    public String name;

    MagicType(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
