/*
 * Directions a slicing transition can use: up, down or both.
 */
package com.fenvabex.common.scene2d.ui.screens.transitions.impl;

public class SlicingTransition {

    public enum Direction {

        UP,

        DOWN,

        UPDOWN
    }
}
