/*
 * Checks that IapManager credits a purchase only when the billing host reports it as paid and its
 * signature verifies with the store key given to the manager. A fresh RSA pair stands in for the
 * store: its public key goes to the manager as Base64 of the encoded key, and sign() produces
 * SHA1withRSA signatures over the purchase JSON that setPaid hands to the billing host.
 */
package com.fenvabex.common.android.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.vending.billing.InAppBillingService;
import com.fenvabex.common.GoodLogicCallback;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {
    /**
     * A one-element array lets the callback lambdas store the result, and the test reads it right
     * after each fetchAsync call returns.
     */
    final GoodLogicCallback.CallbackData[] got = new GoodLogicCallback.CallbackData[1];

    @Test
    public void purchaseIsCreditedOnlyWhenPaidAndSignedByTheStore() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair store = gen.generateKeyPair();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IapManager iap = new IapManager(activity, Base64.getEncoder().encodeToString(store.getPublic().getEncoded()),
                Arrays.asList("dc_diamonds1"));

        iap.fetchAsync("dc_diamonds1", data -> got[0] = data);
        assertFalse(got[0].result); // the billing host takes no payment

        String json = "{\"productId\":\"dc_diamonds1\",\"purchaseToken\":\"t1\"}";
        // The purchase is signed with the same private key whose public half the manager holds, so
        // verification succeeds and the purchase is then consumed.
        InAppBillingService.setPaid("dc_diamonds1", json, sign(store, json));
        iap.fetchAsync("dc_diamonds1", data -> got[0] = data);
        assertTrue(got[0].result);
        assertEquals(json, got[0].data);
        assertTrue(InAppBillingService.getPurchases(activity.getPackageName(), "inapp").isEmpty()); // consumed

        // Signing with a second, unrelated key pair makes verification fail even though the JSON
        // and the product are the same.
        InAppBillingService.setPaid("dc_diamonds1", json, sign(gen.generateKeyPair(), json));
        iap.fetchAsync("dc_diamonds1", data -> got[0] = data);
        assertFalse(got[0].result);
        assertEquals("Error purchasing. Authenticity verification failed.", got[0].msg);
    }

    static String sign(KeyPair key, String data) throws Exception {
        // Hashes the UTF-8 bytes of the JSON and returns the signature as Base64, the form setPaid
        // takes.
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(key.getPrivate());
        sig.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(sig.sign());
    }
}
