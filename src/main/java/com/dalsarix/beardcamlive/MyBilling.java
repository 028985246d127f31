package com.dalsarix.beardcamlive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalsarix.beardcamlive.util.IabHelper;
import com.dalsarix.beardcamlive.util.IabResult;
import com.dalsarix.beardcamlive.util.Inventory;
import com.dalsarix.beardcamlive.util.Purchase;

/**
 * Handles billing for the ad-removal SKU, tied to one activity: setup, the purchase flow,
 * consumption and result routing.
 */
public class MyBilling {
    Activity activity;

    IabHelper mHelper;
    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArCTHA3rUGTVVndWSAJdu/UjcaT0eb9EcgdPX+2psQw3Lj9miFvR5R7dBrmaeg72Sn+UYGWjdE2srYGym9MOWsriP5zchRntzd0tNxra4PDBsDqPwrDF2IlM9afr0grI5jzBhqCuA6cQ+zZZCVgPtQGl7a9SlQOIJeBVc2Rx8B3sUCv7Wj24VyveEll6FvjHiXeSWtLukDzrpLcYR9cTUshpKHZrbhKV6AKiXmXxKSkuMs1Y15+GbcxCaTlevyOjPKceflpk4wkw/6JAX3DGjuwQ1mPHXwe6Q/Lf/FPzvw5c9vdjCmVUuKvIs/OUWA/k8BMHUBVtCgx15AI1gM1edewIDAQAB";
    /**
     * Only removeAds() sets this field. The inventory listener declares a local variable of the
     * same name and writes to preferences instead.
     */
    Boolean isAdsDisabled = false;
    String payload = "ANY_PAYLOAD_STRING";

    /**
     * onActivityResult passes every result to the helper, so this code must not clash with other
     * request codes the activity uses.
     */
    static final int RC_REQUEST = 10111; // some arbitrary number to associate with the purchase
    static final String SKU_REMOVE_ADS = "com.dalsarix.beardcamlive.premium";

    SharedPreferences preferences;

    static final String TAG = "Beard Camera";

    public MyBilling(Activity activity) {
        this.activity = activity;

    }

    /**
     * Initialize the billing
     */
    public void onCreate() {
        // onCreate() must run before purchaseRemoveAds(), consume() or any listener, because they
        // all use mHelper and preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("Beard Camera", "Creating IAB helper.");
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("Beard Camera", "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("Beard Camera", "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("Beard Camera", "Setup successful. Querying inventory.");
                try {
                    // Only owned items are queried here. Unlike CheckBilling, this class does not
                    // cache SKU details.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    CrashlyticsTracker.report(e, "Exception");
                }
            }
        });
    }

    /**
     * Remove Ads Purchase
     */
    public void purchaseRemoveAds() {
        try {
            // The purchase flow is launched on the UI thread. The outer catch sees only failures
            // to post the runnable, not failures inside run().
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        mHelper.launchPurchaseFlow(activity,
                                SKU_REMOVE_ADS, RC_REQUEST,
                                mPurchaseFinishedListener, payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                        CrashlyticsTracker.report(e, "Exception");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            alert(e.getMessage().toString());
            CrashlyticsTracker.report(e, "Exception");
        }

    }

    /**
     * Consume Purchase -> to re do the purchase
     */
    public void consume() {
        try {

            // Consuming lets the same SKU be bought again. Only a purchase whose payload matches
            // is consumed.
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result,
                                                     Inventory inventory) {

                    Purchase gasPurchase = inventory
                            .getPurchase(SKU_REMOVE_ADS);
                    if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                        Log.d("Beard Camera", "We have gas. Consuming it.");
                        try {
                            // Looks the purchase up again from the same inventory. This yields the
                            // same object as gasPurchase.
                            mHelper.consumeAsync(inventory.getPurchase(SKU_REMOVE_ADS),
                                    new IabHelper.OnConsumeFinishedListener() {
                                        public void onConsumeFinished(Purchase purchase,
                                                                      IabResult result) {
                                            Log.e("Consume", "Comsumed: " + result);
                                        }
                                    });
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            complain("Error consuming gas. Another async operation in progress.");
                            Log.e("Consume", " Consume Error: " + e);
                            CrashlyticsTracker.report(e, "Exception");
                        }
                    }
                }
            });

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            Log.e("Consume", "Error: " + e);
            CrashlyticsTracker.report(e, "Exception");
        }
    }


    /**
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param data        Data
     * @return true / false
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Beard Camera", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Once the helper has been disposed, every result is reported as handled.
        if (mHelper == null) return true;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            return false;
        } else {
            Log.d("Beard Camera", "onActivityResult handled by IABUtil.");
            return true;
        }
    }

    /**
     * Listener that's called when we finish querying the items and subscriptions we own
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("Beard Camera", "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // Check for delete Ads purachase

            Purchase isAdsDisabledPurchase = inventory.getPurchase(SKU_REMOVE_ADS);
            // Same rule as CheckBilling: without a matching purchase the flag is written as false,
            // replacing any earlier true.
            Boolean isAdsDisabled = (isAdsDisabledPurchase != null && verifyDeveloperPayload(isAdsDisabledPurchase));
            Log.e("isAdsDisabled", isAdsDisabled + "");

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAdsDisabled", isAdsDisabled);
            editor.commit();

            Log.d("Beard Camera", "User has " + (isAdsDisabled ? "REMOVED ADS" : "NOT REMOVED ADS"));

            Log.d("Beard Camera", "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Callback that notifies when a purchase is finished
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("Beard Camera", "Purchase finished: " + result + ", purchase: "
                    + purchase);
            if (mHelper == null) return;

            // A failed purchase also sends the Remove_Watermark broadcast, just as success does. A
            // payload mismatch below sends no broadcast.
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                Intent broadCastIntent = new Intent("Remove_Watermark");
                activity.sendBroadcast(broadCastIntent);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }


            Log.d("Beard Camera", "Purchase successful.");

            // The flag and broadcast apply only when the purchased SKU is the ad-removal SKU.
            if (purchase.getSku().equals(SKU_REMOVE_ADS)) {
                // give user access to Ads removal
                removeAds();


                Intent broadCastIntent = new Intent("Remove_Watermark");
                activity.sendBroadcast(broadCastIntent);

            }
        }
    };

    /**
     * Verifies the developer payload of a purchase against the payload sent with the purchase flow.
     *
     * @param p Purchase Object
     * @return true if the payload matches
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return this.payload.equals(payload);
    }

    /**
     * When removing Ads in-app billing
     * Set "isAdsDisabled" to true
     * in Shared preferences - for faster loading
     */
    private void removeAds() {
        isAdsDisabled = true;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAdsDisabled", true);
        editor.commit();
    }

    /**
     * Errors from dispose() are caught and reported here. Setting mHelper to null makes late
     * callbacks return at their null checks.
     */
    public void onDestroy() throws IabHelper.IabAsyncInProgressException {
        Log.d("Beard Camera", "Destroying helper.");
        try {
            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsTracker.report(e, "Exception");
        }

    }

    /**
     * Error handling
     *
     * @param message Message
     */
    void complain(final String message) {
        Log.e("Beard Camera", "**** Photo Overlays Error: " + message);
        alert(message);
    }

    /**
     * Error handling -> alert
     *
     * @param message Message
     */
    void alert(final String message) {
        // Posted to the UI thread, so complain() and alert() can be called from billing callbacks
        // on any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log.d("Beard Camera", "Showing alert dialog: " + message);
                bld.create().show();
            }
        });
    }
}
