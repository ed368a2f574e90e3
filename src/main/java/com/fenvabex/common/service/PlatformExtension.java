/*
 * Marker for platform add-ons that need only the request-result check.
 */
package com.fenvabex.common.service;

public interface PlatformExtension extends ResultCheck {
}
