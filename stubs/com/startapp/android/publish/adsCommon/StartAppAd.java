package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp SDK's StartAppAd, used here for rewarded videos. No ad server is
 * reached, so loadAd never brings a video and isReady is false. Only a test's own call,
 * setVideoReady(true), makes a video ready (for every StartAppAd); showAd then plays it through
 * at once, which uses it up and tells the listener onVideoCompleted.
 */
public class StartAppAd {
    public enum AdMode {
        REWARDED_VIDEO
    }

    private static boolean sVideoReady = false;

    private VideoListener mVideoListener;

    public StartAppAd(Context context) {
    }

    /** Test hook: makes a rewarded video ready (true) or takes it away (false). */
    public static void setVideoReady(boolean ready) {
        sVideoReady = ready;
    }

    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    /** Requests an ad of the mode; none ever arrives. */
    public void loadAd(AdMode mode) {
    }

    public boolean isReady() {
        return sVideoReady;
    }

    /** Plays the ready video through; with none ready, nothing happens. */
    public void showAd() {
        if (!sVideoReady) return;
        sVideoReady = false;
        if (mVideoListener != null) {
            mVideoListener.onVideoCompleted();
        }
    }

    /** Closes the ad on screen; a video here plays through at once, so none is left open. */
    public void close() {
    }
}
