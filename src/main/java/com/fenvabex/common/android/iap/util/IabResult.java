/*
 * Pair of a response code and a message. isSuccess compares the code with IabHelper's OK code 0,
 * so every other code, including IabHelper's own -1002, counts as a failure.
 */
package com.fenvabex.common.android.iap.util;

/**
 * Outcome of an in-app billing operation: the billing response code (0 is success) and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() { return mMessage; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return "IabResult: " + mMessage + " (response " + mResponse + ")"; }
}
