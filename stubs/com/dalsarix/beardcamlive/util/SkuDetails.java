package com.dalsarix.beardcamlive.util;

/**
 * Stand-in for the Play in-app billing sample's SkuDetails: the store listing of one item, here
 * made by a test and recorded with IabHelper.recordSkuDetails.
 */
public class SkuDetails {
    String mSku;
    String mPrice;
    String mPriceCurrencyCode;
    String mTitle;
    String mDescription;

    public SkuDetails(String sku, String price, String priceCurrencyCode, String title, String description) {
        mSku = sku;
        mPrice = price;
        mPriceCurrencyCode = priceCurrencyCode;
        mTitle = title;
        mDescription = description;
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
}
