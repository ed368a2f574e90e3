package com.fenvabex.common.service;

/**
 * Token access and verification, with separate enabled and availability flags.
 */
public interface AccountCredentials {
    String getToken();

    boolean verifyToken(String token);

    boolean isEnabled();

    boolean isAvailable();
}
