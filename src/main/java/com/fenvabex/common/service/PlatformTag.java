/*
 * Empty marker type with no methods to implement.
 */
package com.fenvabex.common.service;

public interface PlatformTag {
}
