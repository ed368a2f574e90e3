package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store's in-app billing service (the billing host on the device), which cannot be
 * had here. It lists no products and takes no payment: a purchase ends as cancelled by the user.
 * Only a test's own call to setPaid makes the next purchase of a sku go through.
 */
public class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** sku -> {purchase data, signature} of items bought and not yet consumed */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private static final Map<String, String[]> paid = new HashMap<String, String[]>();

	/** For tests only: the next purchase of sku is paid and answered with this data and signature. */
	public static void setPaid(String sku, String purchaseData, String signature) {
		paid.put(sku, new String[]{purchaseData, signature});
	}

	public static int isBillingSupported(String packageName, String itemType) {
		// Always RESULT_OK here, whatever the package or item type, whereas the store's billing
		// service can report billing as unavailable.
		return RESULT_OK;
	}

	/** JSON details of the listed skus the store sells: none here. */
	public static List<String> getSkuDetails(String packageName, String itemType, List<String> skus) {
		return new ArrayList<String>();
	}

	/** Purchase data -> signature of the items owned and not yet consumed. */
	public static Map<String, String> getPurchases(String packageName, String itemType) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String[] p : owned.values()) {
			result.put(p[0], p[1]);
		}
		return result;
	}

	/** The answer the store's purchase screen gives back as activity result data. */
	public static Intent buy(String packageName, String sku, String itemType, String payload) {
		String[] p = paid.remove(sku);
		if (p == null) {
			return new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
		}
		owned.put(sku, p);
		return new Intent().putExtra(RESPONSE_CODE, RESULT_OK).putExtra(PURCHASE_DATA, p[0]).putExtra(DATA_SIGNATURE, p[1]);
	}

	public static int consumePurchase(String packageName, String sku) {
		// Consumes by sku here, whereas the store's service names the purchase by its purchase
		// token.
		return owned.remove(sku) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
