/*
 * Public-field holder tying an element to its magic type, element type and consumed flag; all
 * start as null or false.
 */
package com.fenvabex.match3.core.entity;

import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;

public class TileSpec {
    public Element tile;
    public MagicType magic;
    public ElementType element;
    public boolean consumed;
}
