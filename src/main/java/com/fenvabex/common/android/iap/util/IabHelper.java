/*
 * Wraps the static InAppBillingService calls in listener-style methods. startSetup must run first
 * and succeed, because every other operation calls checkSetupDone and throws IllegalStateException
 * otherwise; dispose clears that flag again. launchPurchaseFlow stores its request code and
 * listener on the instance, then feeds the service's reply straight into handleActivityResult,
 * which uses up that pending listener once. An inventory query wraps each owned purchase and each
 * listed product in Purchase and SkuDetails objects, collected into one Inventory.
 */
package com.fenvabex.common.android.iap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * Talks to the store's in-app billing service: setup, inventory query, purchase flow and consume.
 * The service answers at once, so each listener is called before the call returns. The purchase
 * screen's answer comes back through handleActivityResult, as an activity result would.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	boolean mDebugLog = false;
	String mDebugTag = "IabHelper";
	boolean mSetupDone = false;
	String mPackageName;
	String mSignatureBase64;
	int mRequestCode;
	/**
	 * The pending purchase listener. It is non-null only between launchPurchaseFlow and the
	 * matching handleActivityResult, which clears it so that one result is delivered at most once.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps only the package name, not the Context, so the helper holds no reference to an
		// activity.
		mPackageName = ctx.getApplicationContext().getPackageName();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		int response = InAppBillingService.isBillingSupported(mPackageName, ITEM_TYPE_INAPP);
		// Any response other than 0 leaves the helper unusable. The listener is still called with
		// that code, so isFailure reports the problem.
		mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
		logDebug("Billing setup, response: " + response);
		listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing not supported."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		Inventory inv = new Inventory();
		// Starts as success and is replaced only if parsing fails. A parse error part-way leaves
		// whatever purchases and products were already added in inv, and the listener still
		// receives that partial inventory.
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		try {
			for (Map.Entry<String, String> e : InAppBillingService.getPurchases(mPackageName, ITEM_TYPE_INAPP).entrySet()) {
				inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, e.getKey(), e.getValue(), mSignatureBase64));
			}
			if (querySkuDetails) {
				// Product details are fetched only when asked for; moreSkus names the products the
				// service should list.
				for (String json : InAppBillingService.getSkuDetails(mPackageName, ITEM_TYPE_INAPP, moreSkus)) {
					inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
				}
			}
		} catch (JSONException e) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		logDebug("Query inventory: " + result);
		listener.onQueryInventoryFinished(result, inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
		// Both are stored before the call below, because handleActivityResult matches the result
		// against them.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		handleActivityResult(requestCode, Activity.RESULT_OK,
				InAppBillingService.buy(mPackageName, sku, ITEM_TYPE_INAPP, extraData));
	}

	/** Returns whether the result was the answer to the pending purchase flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for any other request code, or when no purchase is pending, as with a
		// second delivery of the same result.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// A missing intent and a missing code extra both become -1002, which is not 0 and so fails
		// the check below.
		int response = data == null ? IABHELPER_BAD_RESPONSE
				: data.getIntExtra(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
		logDebug("Purchase result, resultCode: " + resultCode + ", response: " + response);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
			return true;
		}
		try {
			// Parses the signed JSON only to find the sku. The signature is stored but not checked
			// here; Purchase.verify does that later.
			Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra(InAppBillingService.PURCHASE_DATA),
					data.getStringExtra(InAppBillingService.DATA_SIGNATURE), mSignatureBase64);
			listener.onIabPurchaseFinished(new IabResult(response, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		// Consumes by sku alone, and the same purchase object is handed back to the listener.
		int response = InAppBillingService.consumePurchase(mPackageName, purchase.getSku());
		logDebug("Consume " + purchase.getSku() + ", response: " + response);
		listener.onConsumeFinished(purchase, new IabResult(response,
				response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku()
						: "Error consuming sku " + purchase.getSku()));
	}

	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		mPurchaseListener = null;
	}

	void checkSetupDone(String operation) {
		if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(mDebugTag, msg);
	}
}
