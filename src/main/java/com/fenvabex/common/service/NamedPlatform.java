/*
 * Lifecycle-aware service that takes a channel name and level-start notices.
 */
package com.fenvabex.common.service;

public interface NamedPlatform extends Lifecycle {
    void setChannel(String channel);

    void onLevelStart(String level);
}
