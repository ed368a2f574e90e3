package com.fenvabex.common.scene2d.ui.screens.transitions.impl;

public class RotatingTransition {

    /**
     * How the rotating transition scales: not at all, growing, or shrinking.
     */
    public enum TransitionScaling {

        /** 不缩放 */
        NONE,

        /** 缩放 从小到大 */
        IN,

        /** 缩放 从大到小 */
        OUT

    }
}
