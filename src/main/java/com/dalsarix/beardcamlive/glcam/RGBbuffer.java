/*
 * Holds a single frame of int pixels with its width and height in static fields, plus a separate
 * draw flag, so all callers share one copy; setmRGBBytes replaces the frame and its dimensions
 * together.
 */
package com.dalsarix.beardcamlive.glcam;

public class RGBbuffer {
    /**
     * Null until setmRGBBytes is first called.
     */
    private static int mRGBBytes [] ;
    private static boolean mCanDraw=false;
    private static int mPreviewWdith;
    private static int mPreviewHeight;

    public static int[] getmRGBBytes() {
        return mRGBBytes;
    }

    public static void setmRGBBytes(int[] mRGBBytes, int w, int h) {
        // Stores a clone, so later writes to the caller's array do not change the stored frame; a
        // null array throws NullPointerException.
        RGBbuffer.mRGBBytes = mRGBBytes.clone();
        RGBbuffer.mPreviewWdith=w;
        RGBbuffer.mPreviewHeight=h;
    }

    public static boolean ismCanDraw() {
        return mCanDraw;
    }

    /**
     * Never set by storing a frame; callers must set it themselves.
     */
    public static void setmCanDraw(boolean mCanDraw) {
        RGBbuffer.mCanDraw = mCanDraw;
    }

    public static int getmPreviewWdith() {
        return mPreviewWdith;
    }

    public static void setmPreviewWdith(int mPreviewWdith) {
        RGBbuffer.mPreviewWdith = mPreviewWdith;
    }

    public static int getmPreviewHeight() {
        return mPreviewHeight;
    }

    public static void setmPreviewHeight(int mPreviewHeight) {
        RGBbuffer.mPreviewHeight = mPreviewHeight;
    }
}
