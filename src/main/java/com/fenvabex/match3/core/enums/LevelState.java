/*
 * Level progress: already passed, the current level, or locked.
 */
package com.fenvabex.match3.core.enums;

public enum LevelState {
    hasPass,current,lock
}
