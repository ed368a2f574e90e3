/*
 * verifyPurchase first resets the shared static flag to invalid. It clears the flag only when the
 * SHA1withRSA signature over the UTF-8 bytes of the data checks out against the decoded X.509 key.
 * isInvalid just reads the flag, and because the flag is static, a caller has to read it straight
 * after its own verifyPurchase call.
 */
package com.fenvabex.common.android.iap.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the store, with the app's base64 RSA public key. The
 * outcome of the last check is kept for isInvalid(); nothing passes before a check succeeds.
 */
public class Security {
	private static final String TAG = "IABUtil/Security";
	private static boolean invalid = true;

	public static void verifyPurchase(String base64PublicKey, String signedData, String signature) {
		invalid = true;
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing data.");
			return;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			// Any exception, such as bad base64 or a malformed key, skips this line and leaves the
			// flag as the first line set it.
			invalid = !sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase verification failed: " + e);
		}
	}

	public static boolean isInvalid() {
		return invalid;
	}
}
