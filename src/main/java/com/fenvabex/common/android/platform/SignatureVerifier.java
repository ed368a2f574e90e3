/*
 * Computes the SHA-1 fingerprint of the app's own first signing certificate and compares it with a
 * fingerprint string supplied by the caller. The actual value is computed once in the constructor,
 * so callers call setExpectedSignature and then matches. The fingerprint is written as uppercase
 * hex byte pairs joined by colons.
 */
package com.fenvabex.common.android.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** Android-specific class to verify the signature of an Android app at runtime. */
public class SignatureVerifier {

	private String actualSignature = null;
	private String expectedSignature = null;
	private Context context;

	public SignatureVerifier(Context context) {
		this.context = context;
		// Computed eagerly, so the PackageManager lookup happens on construction even if matches
		// is never called.
		actualSignature = computeSignature();
	}

	public void setExpectedSignature(String expectedSignature) {
		this.expectedSignature = expectedSignature;
	}

	public String computeSignature() {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;

		try {
			// GET_SIGNATURES returns the signer certificates, and only index 0 is used below.
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		byte[] signatureBytes = packageInfo.signatures[0].toByteArray();

		ByteArrayInputStream in = new ByteArrayInputStream(signatureBytes);
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		X509Certificate cert = null;
		try {
			// The raw signature bytes are parsed as an X.509 certificate, so the digest is taken
			// over the DER encoding that getEncoded returns.
			cert = (X509Certificate) cf.generateCertificate(in);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte publicKey[] = md.digest(cert.getEncoded());
			return toHex(publicKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when the digest or encoding step throws; matches treats a null fingerprint
		// as a mismatch.
		return null;
	}

	private String toHex(byte[] buffer) {
		StringBuilder sb = new StringBuilder(buffer.length * 2);

		for (int i = 0; i < buffer.length; i++) {
			// Integer.toHexString sign-extends bytes. 0x0A gives "a", which is padded to "0a",
			// while -85 gives "ffffffab", which is cut to its last two characters "ab"; both are
			// then uppercased.
			String str = Integer.toHexString(buffer[i]);
			int length = str.length();
			if (length == 1) str = "0" + str;
			if (length > 2) str = str.substring(length - 2, length);
			sb.append(str.toUpperCase());
			// Colons go only between bytes, so a 20-byte SHA-1 gives 40 hex digits and 19 colons.
			if (i < (buffer.length - 1)) sb.append(':');
		}
		return sb.toString();
	}

	/** Returns whether the signature in the APK file matches the expected value. */
	public boolean matches() {
		// If either side is unset, the result is false.
		if (expectedSignature == null || actualSignature == null) return false;
		// The trimmed values are written back, so surrounding whitespace in the expected string is
		// tolerated; the comparison itself stays case-sensitive.
		actualSignature = actualSignature.trim();
		expectedSignature = expectedSignature.trim();

		if (actualSignature.equals(expectedSignature)) return true;
		return false;
	}
}
