/*
 * IabHelper fills it during one query through the package-private add methods, and callers then
 * read it by sku. Each map holds one entry per sku, so a later entry with the same sku replaces
 * the earlier one.
 */
package com.fenvabex.common.android.iap.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products listed and the purchases owned, by sku, as an inventory query found them.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

	/** Skus of the owned purchases of the given item type. */
	public List<String> getAllPurchases(String itemType) {
		List<String> result = new ArrayList<String>();
		for (Purchase p : mPurchaseMap.values()) {
			// Purchases of a different type are skipped; a type with no purchases gives an empty
			// list, never null.
			if (p.getItemType().equals(itemType)) result.add(p.getSku());
		}
		return result;
	}

	void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
	void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
