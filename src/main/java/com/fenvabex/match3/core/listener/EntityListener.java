/*
 * Callback that receives a LevelProgress entity reported as changed.
 */
package com.fenvabex.match3.core.listener;

import com.fenvabex.match3.core.entity.LevelProgress;

public interface EntityListener {
    void onEntityChanged(LevelProgress entity);
}
