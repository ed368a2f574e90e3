/*
 * Holds the ordered tutorial steps; HelpStepActor indexes this array by its current step.
 */
package com.fenvabex.match3.help;

import java.util.Arrays;

public class HelpData {
    //每一步的help
    private HelpStep[] steps;

    public HelpStep[] getSteps() {
        return steps;
    }

    @Override
    public String toString() {
        return "HelpData [steps=" + Arrays.toString(steps) + "]";
    }
}
