/*
 * Answers device and app queries from the activity's PackageManager and ConnectivityManager,
 * keeping no state beyond the stored activity. Each query swallows its failures and returns a
 * default answer instead of throwing. isAvailable checks the app's own signing certificate through
 * SignatureVerifier.
 */
package com.fenvabex.common.android.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.fenvabex.common.service.AccountCredentials;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo implements AccountCredentials {
	private Activity activity;

	public DeviceInfo(Activity activity) {
		this.activity = activity;
	}

	// Checks whether a package with the given name is installed.
	@Override
	public boolean isPackageInstalled(String packageName) {
		boolean has = false;
		try {
			PackageManager manager = activity.getPackageManager();
			// Builds the whole installed-package list and searches it; any exception along the way
			// yields false.
			List<PackageInfo> packages = manager.getInstalledPackages(0);

			List<String> installedPackageNames = new ArrayList<String>();

			if (packages != null) {
				for (int i = 0; i < packages.size(); i++) {
					installedPackageNames.add(packages.get(i).packageName);
				}
			}

			has = installedPackageNames.contains(packageName);

		} catch (Exception e) {
		}

		return has;
	}

	@Override
	public String getVersion() {
		String versionName = "";
		try {
			PackageManager manager = activity.getApplication().getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getApplication().getPackageName(), 0);
			// Any failure is printed, and the method returns the initial value instead of
			// throwing.
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public boolean isNetworkConnected() {
		// Starts as true, so an exception from either lookup reports the network as connected. The
		// result is false only when Wi-Fi and mobile are both neither connected nor connecting.
		boolean ret = true;
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean wifiConnected = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			boolean mobileConnected = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			if (!wifiConnected && !mobileConnected) {
				ret = false;
			}

		} catch (Exception e) {
		}

		return ret;
	}

	@Override
	public boolean isAvailable() {
		// The verifier computes the app's certificate fingerprint in its constructor. matches
		// compares it with the string set here, which uses the verifier's colon-separated
		// uppercase hex format.
		SignatureVerifier verifier = new SignatureVerifier(activity);
		verifier.setExpectedSignature("AF:FB:DC:28:D4:A5:BF:0D:8A:E4:4C:68:94:A3:71:D3:D4:1E:FE:E8");
		return verifier.matches();
	}

}
