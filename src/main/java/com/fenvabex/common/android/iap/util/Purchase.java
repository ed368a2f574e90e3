/*
 * Built only inside this package, by IabHelper, from the service's reply. The constructor reads
 * the sku out of the JSON and keeps the raw text and the signature, so that verify can check them
 * later.
 */
package com.fenvabex.common.android.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the signed JSON and its signature.
 */
public class Purchase {
	String mItemType;
	String mSku;
	String mOriginalJson;
	String mSignature;
	String mBase64PublicKey;

	Purchase(String itemType, String jsonPurchaseInfo, String signature, String base64PublicKey) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mBase64PublicKey = base64PublicKey;
		// A missing productId does not throw, but text that is not a JSON object throws
		// JSONException, which IabHelper turns into a -1002 result.
		mSku = new JSONObject(jsonPurchaseInfo).optString("productId");
	}

	public String getItemType() { return mItemType; }
	public String getSku() { return mSku; }
	public String getOriginalJson() { return mOriginalJson; }

	/** Checks the signature with the app's public key; Security.isInvalid() tells the outcome. */
	public void verify() {
		Security.verifyPurchase(mBase64PublicKey, mOriginalJson, mSignature);
	}

	@Override
	public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
