/*
 * Reads the user's premium purchase status and its store listing at startup and caches both in the
 * default shared preferences. onCreate must run first: it loads the preferences, creates the
 * billing helper and starts setup, whose callback queries the inventory for the single premium
 * SKU. When details come back, the inventory listener writes the price, currency code, title and
 * description. On every successful query it also writes the isAdsDisabled flag. A failure at
 * either step returns without changing the stored values.
 */
package com.dalsarix.beardcamlive;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalsarix.beardcamlive.util.IabHelper;
import com.dalsarix.beardcamlive.util.IabResult;
import com.dalsarix.beardcamlive.util.Inventory;
import com.dalsarix.beardcamlive.util.Purchase;

import java.util.Arrays;
import java.util.List;

public class CheckBilling {
    IabHelper mHelper;
    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArCTHA3rUGTVVndWSAJdu/UjcaT0eb9EcgdPX+2psQw3Lj9miFvR5R7dBrmaeg72Sn+UYGWjdE2srYGym9MOWsriP5zchRntzd0tNxra4PDBsDqPwrDF2IlM9afr0grI5jzBhqCuA6cQ+zZZCVgPtQGl7a9SlQOIJeBVc2Rx8B3sUCv7Wj24VyveEll6FvjHiXeSWtLukDzrpLcYR9cTUshpKHZrbhKV6AKiXmXxKSkuMs1Y15+GbcxCaTlevyOjPKceflpk4wkw/6JAX3DGjuwQ1mPHXwe6Q/Lf/FPzvw5c9vdjCmVUuKvIs/OUWA/k8BMHUBVtCgx15AI1gM1edewIDAQAB";
    String payload = "ANY_PAYLOAD_STRING";
    String SKU_REMOVE_ADS = "com.dalsarix.beardcamlive.premium";
    /**
     * Assigned in onCreate before setup starts, so it is ready when the inventory listener writes
     * to it.
     */
    SharedPreferences preferences;

    /**
     * Initialize the billing
     *
     * @param context Context
     */
    public void onCreate(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        /*
         *  Connect to the Service
         */
        mHelper = new IabHelper(context, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           if (!result.isSuccess()) {
                                               return;
                                           }
                                           if (mHelper == null) return;

                                           try {
                                               String[] skus = {SKU_REMOVE_ADS};
                                               List additionalSkuList = Arrays.asList(skus);
                                               // The true flag and the one-element SKU list ask for
                                               // that SKU's details, which the listener reads
                                               // through hasDetails and getSkuDetails. If an async
                                               // operation is already running, the call throws, and
                                               // the exception is reported to Crashlytics instead
                                               // of retried.
                                               mHelper.queryInventoryAsync(true, additionalSkuList, null, mGotInventoryListener);
                                           } catch (IabHelper.IabAsyncInProgressException e) {
                                               e.printStackTrace();
                                               CrashlyticsTracker.report(e, "Exception");
                                           }
                                       }
                                   });

    }

    /**
     * Listener that's called when we finish querying the items and subscriptions we own
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // Listing details are stored only when the query returned them; otherwise the four
            // preference keys keep whatever an earlier run wrote.
            if (inventory.hasDetails(SKU_REMOVE_ADS)) {


                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("price", inventory.getSkuDetails(SKU_REMOVE_ADS).getPrice());
                editor.putString("currencycode", inventory.getSkuDetails(SKU_REMOVE_ADS).getPriceCurrencyCode());
                editor.putString("title", inventory.getSkuDetails(SKU_REMOVE_ADS).getTitle());
                editor.putString("description", inventory.getSkuDetails(SKU_REMOVE_ADS).getDescription());
                // commit writes synchronously, so the listing is saved before the purchase check
                // below runs.
                editor.commit();

            }
            // Check for delete Ads purachase

            Purchase isAdsDisabledPurchase = inventory.getPurchase(SKU_REMOVE_ADS);
            // False when the SKU has no purchase or its developer payload differs from the payload
            // field, so a failed payload match overwrites an earlier true.
            Boolean isAdsDisabled = (isAdsDisabledPurchase != null && verifyDeveloperPayload(isAdsDisabledPurchase));
            Log.e("isAdsDisabled", isAdsDisabled + "");

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAdsDisabled", isAdsDisabled);
            editor.commit();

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
        // Calling equals on the field means a null payload from the purchase yields false instead
        // of throwing.
        return this.payload.equals(payload);
    }
}
