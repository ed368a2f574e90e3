/*
 * Contract for sending a named event with a key and a message.
 */
package com.fenvabex.common.service;

public interface EventReporter {
    void reportEvent(String eventName, String eventKey, String msg);
}
