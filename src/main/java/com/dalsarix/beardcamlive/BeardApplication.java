/*
 * Sets up the app-wide billing and reward objects once per process and answers whether the
 * ads-disabled purchase is recorded.
 */
package com.dalsarix.beardcamlive;

import android.app.Application;
import android.preference.PreferenceManager;

import rewardvideo.RewardController;

public class BeardApplication extends Application {
    public CheckBilling billingManager;
    public RewardController rewardController;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the price and the purchase state ("isAdsDisabled") from the billing inventory.
        billingManager = new CheckBilling();
        billingManager.onCreate(this);
        rewardController = new RewardController(this);
    }

    public boolean isPurchased() {
        // Reads the default preferences on each call and gives false until the billing code has
        // written the flag.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAdsDisabled", false);
    }
}
