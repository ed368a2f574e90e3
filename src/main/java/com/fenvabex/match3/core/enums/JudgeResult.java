/*
 * Outcomes a judgement yields: continue, fail, success, reward or gift.
 */
package com.fenvabex.match3.core.enums;

public enum JudgeResult {
    goOn, fail, success, reward, gift
}
