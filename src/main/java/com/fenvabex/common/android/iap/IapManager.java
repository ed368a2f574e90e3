/*
 * Wraps an IabHelper to run in-app billing for one Activity. The constructor starts asynchronous
 * setup; a successful setup queries the inventory for the given SKUs, keeps it for price and
 * detail lookups, and consumes every owned, verified "inapp" item. fetchAsync stores the caller's
 * callback and launches a purchase flow, whose result must be passed back through check from the
 * Activity's result handling. The purchase listener then either consumes an "inapp" item and
 * reports through the consume listener, or reports success itself. All three listeners share the
 * single callback field, and dispose nulls the helper, which each listener tests before
 * continuing.
 */
package com.fenvabex.common.android.iap;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenvabex.GameConfig;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.android.iap.util.IabHelper;
import com.fenvabex.common.android.iap.util.IabResult;
import com.fenvabex.common.android.iap.util.Inventory;
import com.fenvabex.common.android.iap.util.Purchase;
import com.fenvabex.common.android.iap.util.SkuDetails;
import com.fenvabex.common.android.iap.util.Security;
import com.fenvabex.common.service.PlatformService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IapManager implements PlatformService {
    /**
     * Written only by the setup listener: true after a successful setup and false after a failed
     * one.
     */
    boolean billingReady;
    Activity activity;
    String publicKey;
    /**
     * Null after dispose; the listeners and check test it to stop work once disposed.
     */
    IabHelper helper;
    /**
     * Callback for the purchase in progress. Each fetchAsync overwrites it, and it is cleared
     * after a success or consume report, so the most recently stored callback receives the next
     * report.
     */
    GoodLogicCallback callback;
    /**
     * Null until the first inventory query returns; until then fetchInfo gives an empty map and
     * getValue gives null.
     */
    Inventory inventory = null;
    List<String> skus;

    public IapManager(Activity activity, String publicKey, List<String> skus) {
        this.activity = activity;
        this.publicKey = publicKey;
        this.skus = skus;
        // Create the helper, passing it our context and the public key to verify signatures with
        helper = new IabHelper(activity, publicKey);

        // enable debug logging (for a production application, you should set this to false).
        helper.enableDebugLogging(true, GameConfig.appName);

        // Exceptions here are only printed, so construction always completes even if billing
        // cannot start.
        try {
            startSetup2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSetup2() {
        Log.d(GameConfig.appName, "startSetup() - start.");
        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        try {
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Log.d(GameConfig.appName, "startSetup() - Setup finished.");

                    // A failed setup stops here, so no inventory is ever queried and inventory
                    // stays null.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        billingReady = false;
                        Log.e(GameConfig.appName, "startSetup() - Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    billingReady = true;
                    // billingReady is already true when a disposal is detected here.
                    if (helper == null) return;

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(GameConfig.appName, "Setup successful. Querying inventory.");
                    // The inventory delivered to inventoryListener also supplies the SKU details
                    // that fetchInfo reads.
                    helper.queryInventoryAsync(true, skus, inventoryListener);
                }
            });
        } catch (Exception e) {
            Log.d(GameConfig.appName, "startSetup() - error,e=" + e.getMessage());
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(GameConfig.appName, "Query inventory finished.inventory=" + inventory);
            // Stored before the disposal and failure checks, so even the inventory from a failed
            // query is kept for fetchInfo.
            IapManager.this.inventory = inventory;
            // Have we been disposed of in the meantime? If so, quit.
            if (helper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // Returns SKU strings, and each one is then resolved to its Purchase below.
            List<String> pList = inventory.getAllPurchases("inapp");
            Log.d(GameConfig.appName, "Query inventory ,list=" + pList);
            if (pList != null && pList.size() > 0) {
                // Consume every owned in-app item that passes verification.
                for (String value : pList) {
                    Purchase p = inventory.getPurchase(value);
                    if(p != null){
                        // Purchases that fail verification are left unconsumed and stay owned.
                        if(verifyPurchase(p)){
                            Log.d(GameConfig.appName, "We have " + value+", Consuming it.");
                            // Consume the sku.
                            helper.consumeAsync(p, consumeListener);
                        }
                    }
                }
            }

            Log.d(GameConfig.appName, "Initial inventory query finished; enabling main UIHelper.");
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(GameConfig.appName, "mPurchaseFinishedListener,result=" + result + ",purchase=" + purchase);
            // Starts as a failure report, and each early exit below sends it with its own message.
            GoodLogicCallback.CallbackData data = new GoodLogicCallback.CallbackData();
            data.result = false;
            data.msg = "Purchase Failure.";

            Log.d(GameConfig.appName, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (helper == null) {
                data.msg = "mHelper disposed";
                if (!data.result) {
                    if (callback != null) {
                        callback.callback(data);
                    }
                }
                return;
            }

            if (result.isFailure()) {
                data.msg = "Error purchasing: " + result;
                if (!data.result) {
                    if (callback != null) {
                        callback.callback(data);
                    }
                }
                return;
            }

            if (!verifyPurchase(purchase)) {
                data.msg = "Error purchasing. Authenticity verification failed.";
                if (!data.result) {
                    if (callback != null) {
                        callback.callback(data);
                    }
                }
                return;
            }

            // The callback is not cleared on the "inapp" branch, so the consume listener delivers
            // this purchase's outcome. Any other item type is reported as a success at once,
            // carrying the purchase JSON.
            if (purchase != null && "inapp".equalsIgnoreCase(purchase.getItemType())) {
                //自动消耗掉,允许重复购买
                helper.consumeAsync(purchase, consumeListener);
            } else {
                data.result = true;
                data.msg = "Purchase success.";
                data.data = purchase.getOriginalJson();

                if (callback != null) {
                    Log.d(GameConfig.appName, "mPurchaseFinishedListener,callback,cData=" + data);
                    callback.callback(data);
                }
                // Cleared after the report so later listener calls cannot reach this caller again.
                callback = null;
            }
        }
    };

    /**
     * Serves both the startup consumption of owned items and consumption after a purchase; either
     * one reports to whatever callback is stored at that moment.
     */
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(GameConfig.appName, "mConsumeFinishedListener...");
            GoodLogicCallback.CallbackData data = new GoodLogicCallback.CallbackData();
            data.result = false;
            data.msg = "Consume Failure!";
            if (purchase != null)
                data.data = purchase.getOriginalJson();

            Log.d(GameConfig.appName, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            // Success needs both a successful consume and Security.isInvalid() returning false.
            if (result.isSuccess() && !Security.isInvalid()) {

                Log.d(GameConfig.appName, "mConsumeFinishedListener,result.isSuccess()");
                data.result = true;
                data.msg = "Success!";
            }
            if (callback != null) {
                Log.d(GameConfig.appName, "mConsumeFinishedListener,callback,cData=" + data);
                callback.callback(data);
            }
            // Cleared so each stored callback gets at most one consume report.
            callback = null;

            Log.d(GameConfig.appName, "End consumption flow.");

        }
    };

    @Override
    public boolean check(int requestCode, int resultCode, Object arg) {
        // Pass on the activity result to the helper for handling
        Log.d(GameConfig.appName, "handleActivityResult() -requestCode =" + requestCode + ",resultCode" + "=" + resultCode + ",data=" + arg);
        // After dispose this always returns false.
        if (helper != null) {
            return helper.handleActivityResult(requestCode, resultCode, (Intent) arg);
        }

        return false;
    }

    @Override
    public void fetchAsync(final String key, final GoodLogicCallback callback) {
        Log.d(GameConfig.appName, "launchPurchaseFlow() - sku=" + key + ",callback=" + callback);

        // Stored before launching, because the purchase and consume listeners report through this
        // field rather than through the parameter.
        this.callback = callback;
        try {
            // arbitrary, used to figure out when it's our callback
            int requestCode = 10001;
            String developerPayload = "";

            // Passes an empty developerPayload.
            helper.launchPurchaseFlow(activity, key, requestCode, purchaseListener, developerPayload);
        } catch (Exception e) {
            Log.d(GameConfig.appName, "launchPurchaseFlow() - sku=" + key + ",e=" + e.getMessage());
            if (callback != null) {
                GoodLogicCallback.CallbackData cData = new GoodLogicCallback.CallbackData();
                cData.result = false;
                cData.msg = "Failure!";
                callback.callback(cData);
            }
        }
    }

    @Override
    public String getValue(String key) {
        // An unknown SKU or a missing inventory gives an empty map, so the result is null.
        Map<String, String> data = fetchInfo(key);
        if (data != null) {
            return data.get("price");
        }
        return null;
    }

    @Override
    public Map<String, String> fetchInfo(String key) {
        // Always a new map: it is empty when there is no inventory or no details for the key, and
        // otherwise holds five string entries.
        Map<String, String> data = new HashMap<String, String>();
        if (inventory != null) {
            SkuDetails details = inventory.getSkuDetails(key);
            if (details != null) {
                data.put("sku", details.getSku());
                data.put("type", details.getType());
                data.put("price", details.getPrice());
                data.put("title", details.getTitle());
                data.put("description", details.getDescription());
            }
        }
        return data;
    }

    @Override
    public void dispose() {
        Log.d(GameConfig.appName, "dispose()");
        // A second call does nothing; exceptions from helper.dispose are ignored, and helper is
        // nulled either way.
        if (helper != null) {
            try {
                helper.dispose();
            } catch (Exception e) {

            }
            helper = null;
        }
    }

    /**
     * The verdict comes from the static Security.isInvalid rather than from verify itself, so
     * verify must run first and the answer reflects that check.
     */
    boolean verifyPurchase(final Purchase p) {
        p.verify();
        return !Security.isInvalid();
    }
}
