package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status (see com.google.android.gms.auth.api.Auth). */
public class Status {
    /**
     * Only a message here; there is no status code.
     */
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
