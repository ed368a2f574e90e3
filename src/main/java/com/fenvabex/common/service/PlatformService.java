/*
 * Disposable service that answers lookups by category, as a single value, a string map, or
 * asynchronously through a callback.
 */
package com.fenvabex.common.service;

import com.badlogic.gdx.utils.Disposable;
import com.fenvabex.common.GoodLogicCallback;

import java.util.Map;

/**
 * Platform Service
 */
public interface PlatformService extends Disposable, ResultCheck {
    String getValue(String category);
    Map<String, String> fetchInfo(String category);
    void fetchAsync(String category, GoodLogicCallback callback);
}
