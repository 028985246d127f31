package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK's VideoListener: told when a rewarded video has played through.
 */
public interface VideoListener {
    void onVideoCompleted();
}
