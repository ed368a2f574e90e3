/*
 * Review prompts that can be requested or shown, each reporting back through a callback.
 */
package com.fenvabex.common.service;

import com.fenvabex.common.GoodLogicCallback;

public interface ReviewService extends ResultCheck {
    void requestReview(GoodLogicCallback callback);

    void showReview(GoodLogicCallback callback);
}
