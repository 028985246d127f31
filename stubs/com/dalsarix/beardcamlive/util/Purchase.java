package com.dalsarix.beardcamlive.util;

/**
 * Stand-in for the Play in-app billing sample's Purchase: one owned item, here made by a test
 * and recorded with IabHelper.recordPurchase.
 */
public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }

    @Override
    public String toString() { return "Purchase: " + mSku; }
}
