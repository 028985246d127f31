package com.dalsarix.beardcamlive.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play in-app billing sample's Inventory: the items owned and the store
 * details fetched by one inventory query.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** The store details of the SKU, or null when the query brought none. */
    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

    /** The purchase of the SKU, or null when it is not owned. */
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    public boolean hasDetails(String sku) { return mSkuMap.containsKey(sku); }
}
