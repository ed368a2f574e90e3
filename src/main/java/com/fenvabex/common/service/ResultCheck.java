/*
 * A single boolean check over a request code, a result code and a data object.
 */
package com.fenvabex.common.service;

public interface ResultCheck {

    boolean check(int requestCode, int resultCode, Object data);
}
