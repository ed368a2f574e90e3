/*
 * Four directions a sliding transition can move in.
 */
package com.fenvabex.common.scene2d.ui.screens.transitions.impl;

public class SlidingTransition {

    public enum Direction {

        LEFT,

        RIGHT,

        UP,

        DOWN

    }
}
