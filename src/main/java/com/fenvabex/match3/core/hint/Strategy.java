/*
 * Empty marker type implemented by ScoreWeights and its counting subclasses.
 */
package com.fenvabex.match3.core.hint;

public interface Strategy {
}
