package com.dalsarix.beardcamlive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play in-app billing sample's IabHelper. There is no Play store here, so it
 * answers as for a user who has paid nothing: setup succeeds, the inventory holds no purchase and
 * no store details, and a purchase flow fails with "billing unavailable".
 *
 * Only a test's own call changes that: recordPurchase and recordSkuDetails add to what every
 * helper then reports (a purchase flow for a recorded SKU succeeds with that purchase), and
 * reset clears both. The records are static, so a test that makes any should call reset.
 *
 * Every listener is called at once, on the caller's thread, before the method returns; so no
 * operation is ever left in progress and IabAsyncInProgressException is never thrown here.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final String TAG = "IabHelper";

    private static final Map<String, Purchase> sPurchases = new HashMap<String, Purchase>();
    private static final Map<String, SkuDetails> sSkuDetails = new HashMap<String, SkuDetails>();

    boolean mDebugLog = false;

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

    /** Thrown by the real helper when an operation starts while another is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The key is ignored; the sample's helper checks purchase signatures against it.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: from now on the inventory owns this purchase and a flow for its SKU succeeds. */
    public static void recordPurchase(Purchase purchase) {
        sPurchases.put(purchase.getSku(), purchase);
    }

    /** Test hook: from now on an inventory query that asks for details of this SKU gets these. */
    public static void recordSkuDetails(SkuDetails details) {
        sSkuDetails.put(details.getSku(), details);
    }

    /** Test hook: back to unpaid, with no purchase and no details. */
    public static void reset() {
        sPurchases.clear();
        sSkuDetails.clear();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Unlike the sample's helper, a second setup is not refused with IllegalStateException.
        logDebug("Setup.");
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Reports every recorded purchase and, when querySkuDetails is set, the recorded details of
     * the SKUs asked for.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        logDebug("Querying inventory.");
        Inventory inv = new Inventory();
        inv.mPurchaseMap.putAll(sPurchases);
        if (querySkuDetails) {
            addDetails(inv, moreItemSkus);
            addDetails(inv, moreSubsSkus);
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    private void addDetails(Inventory inv, List<String> skus) {
        if (skus == null) return;
        for (String sku : skus) {
            SkuDetails details = sSkuDetails.get(sku);
            if (details != null) {
                inv.mSkuMap.put(sku, details);
            }
        }
    }

    /**
     * No store screen is opened: a recorded purchase of the SKU is reported as bought, anything
     * else fails with billing unavailable.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        logDebug("Purchase flow for " + sku);
        Purchase purchase = sPurchases.get(sku);
        if (purchase != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Unable to buy item"), null);
        }
    }

    /** No purchase screen is ever started here, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Consuming a recorded purchase removes it, so it can be bought again. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        if (sPurchases.remove(purchase.getSku()) != null) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
                    "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                    "Error consuming sku " + purchase.getSku()));
        }
    }

    /**
     * The sample's helper marks itself disposed and throws IllegalStateException on later calls;
     * this one keeps working after dispose.
     */
    public void dispose() {
        logDebug("Disposing.");
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User Canceled";
            case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE: return "Service Unavailable";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR: return "Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "Item not owned";
            // The sample's helper has texts for its own negative error codes; here they get the
            // unknown text.
            default: return code + ":Unknown";
        }
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
