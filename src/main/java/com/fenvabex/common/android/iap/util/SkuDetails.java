/*
 * Parsed once in the constructor from the service's JSON; the getters only return the stored
 * strings.
 */
package com.fenvabex.common.android.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service lists it, with its price in the user's currency.
 */
public class SkuDetails {
	String mItemType;
	String mSku;
	String mPrice;
	String mTitle;
	String mDescription;

	SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		mItemType = itemType;
		JSONObject o = new JSONObject(jsonSkuDetails);
		// optString leaves an absent field empty instead of throwing. Only text that is not a JSON
		// object throws, and IabHelper then reports a -1002 result for the whole query.
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() { return mSku; }
	public String getType() { return mItemType; }
	public String getPrice() { return mPrice; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }
}
