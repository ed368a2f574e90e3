package com.fenvabex.common.service;

/**
 * Device queries: the app version, whether a package is installed, whether the network is
 * connected, and the availability flag.
 */
public interface AccountCredentials {
    String getVersion();

    boolean isPackageInstalled(String packageName);

    boolean isNetworkConnected();

    boolean isAvailable();
}
