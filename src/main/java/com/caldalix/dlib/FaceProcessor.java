/*
 * Wraps a native library that detects faces and landmarks and warps a beard image onto a face.
 * Each Java entry point forwards straight to a native method. The static initializer loads and
 * registers the library once. Each constructor then sets up native state with a landmark model
 * path, and release frees it; finalize also calls release. Every native instance method is
 * synchronized, so calls on one instance run one at a time.
 */
package com.caldalix.dlib;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceProcessor {
    private static final String TAG = "dlib";

    private String mLandMarkPath = "";
    private long mNativeFaceDetContext;

    static {
        // If the library cannot be loaded, the error is only logged and the class still
        // initializes, so any later native call fails with UnsatisfiedLinkError.
        try {
            System.loadLibrary("android_dlib");
            jniNativeClassInit();
            Log.d(TAG, "jniNativeClassInit success");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "library not found");
        }
    }

    public FaceProcessor() {
        this.mLandMarkPath = "";
        jniInitFaceProcessor(mLandMarkPath);
    }

    public FaceProcessor(String pathToLandMark) {
        this.mLandMarkPath = pathToLandMark;
        jniInitFaceProcessor(mLandMarkPath); // Load the model
    }

    @WorkerThread
    @Nullable
    public List<VisionDetRet> detect(@NonNull String imgPath) {
        // Arrays.asList wraps the returned array as a fixed-size list backed by it, so callers
        // cannot add or remove entries.
        return Arrays.asList(jniDetect(imgPath));
    }

    @WorkerThread
    @Nullable
    public List<VisionDetRet> detect(@NonNull Bitmap bitmap) {
        return Arrays.asList(jniBitmapDetect(bitmap));
    }

    @WorkerThread
    @Nullable
    public List<VisionDetRet> detect(@NonNull Bitmap bitmap, ArrayList<Point> points) {
        return Arrays.asList(jniBitmapDetect(bitmap, points));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * Can be called directly to free native state without waiting for finalize to run.
     */
    public void release() {
        jniDeInit();
    }

    @WorkerThread
    public int bitmapMorphBeard(ArrayList<Point> beardLandmarks, ArrayList<Point> faceLandmarks, @NonNull Bitmap beardBM, @NonNull Bitmap faceBM, @NonNull Bitmap outBM) {
        // Passes both landmark lists and all three bitmaps to the native method unchanged and
        // returns its int result as is.
        return jniBitmapMorphBeard(beardLandmarks, faceLandmarks, beardBM, faceBM, outBM);
    }

    @Keep
    public synchronized native int processYuvArrayCamera1(byte[] yuvArray, int[] rgbArray, int width, int height, boolean mirror, int gravity, int parts);

    @Keep
    public synchronized native void processYuvArrayCamera2(byte[] nv21Bytes, int[] rgbaArray, int width, int height, boolean mirror, int outWidth, int outHeight);

    @Keep
    public synchronized native void processYuvArrays(byte[] y, byte[] u, byte[] v, int[] bgra, int yRowStride, int uvRowStride, int uvPixelStride, int width, int height, boolean flipHorizontal);

    @Keep
    public synchronized native void processYuvArray(byte[] yuvArray, int[] rgbaArray, int width, int height);

    @Keep
    private synchronized native VisionDetRet[] jniBitmapDetect(Bitmap bitmap);

    @Keep
    private synchronized native VisionDetRet[] jniBitmapDetect(Bitmap bitmap, ArrayList<Point> points);

    @Keep
    private synchronized native int jniBitmapMorphBeard(ArrayList<Point> beardLandmarks, ArrayList<Point> faceLandmarks, Bitmap beardBM, Bitmap faceBM, Bitmap outBM);

    @Keep
    public synchronized native void setBeardMat(@NonNull Bitmap beardBitmap, ArrayList<Point> list, int index);

    @Keep
    private synchronized native int jniInitFaceProcessor(String modelName);

    @Keep
    private synchronized native VisionDetRet[] jniDetect(String imgPath);

    @Keep
    private static native void jniNativeClassInit();

    @Keep
    private synchronized native int jniDeInit();

}
