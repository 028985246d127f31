package com.quareto.adslibrary;

import android.content.Context;

/**
 * Stand-in for the in-house ads library's Ads_init, which fetches the maker's own interstitial
 * and more-apps list from its server. There is no such server here, so nothing ever loads: no
 * interstitial is ready to show and no more-apps list is held.
 */
public class Ads_init {

    public Ads_init(Context context, String packageName, String devName) {
    }

    /** Asks for an interstitial; none ever arrives. */
    public void loadInterstitialAds() {
    }

    public static boolean isLoaded() {
        return false;
    }

    /** Shows the loaded interstitial; there never is one, so nothing shows. */
    public static void showInterstitialAd(Context context, String packageName, String devName) {
    }

    public static boolean isMoreAppsLoaded() {
        return false;
    }
}
