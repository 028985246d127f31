package com.caldalix.dlib;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * One detected face: its rectangle (right and bottom exclusive) and its 68 landmarks.
 */
public class VisionDetRet {
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private final ArrayList<Point> mLandmarks;

    /**
     * Keeps the given list itself, not a copy, so changes made through either reference are
     * shared.
     */
    public VisionDetRet(int left, int top, int right, int bottom, ArrayList<Point> landmarks) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mLandmarks = landmarks;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getRight() {
        return mRight;
    }

    public int getBottom() {
        return mBottom;
    }

    /**
     * The landmark list itself, so a caller may rescale its points in place.
     */
    public ArrayList<Point> getFaceLandmarks() {
        return mLandmarks;
    }

    /**
     * Scales the rectangle (not the landmarks) from the detection image to the original one.
     */
    public void fixPointsWithRatio(float widthRatio, float heightRatio) {
        // Each side is scaled and then truncated toward zero. With a ratio of 2.5, a left of 3
        // becomes 7 (7.5 cut).
        mLeft = (int) (mLeft * widthRatio);
        mTop = (int) (mTop * heightRatio);
        mRight = (int) (mRight * widthRatio);
        mBottom = (int) (mBottom * heightRatio);
    }

    /**
     * Clamps the rectangle into an image of the given size.
     */
    public void fixRectPoints(int width, int height) {
        // Only clamps. For example, (-4, 10, 650, 300) in a 640x480 image becomes (0, 10, 640,
        // 300).
        mLeft = Math.max(0, mLeft);
        mTop = Math.max(0, mTop);
        mRight = Math.min(width, mRight);
        mBottom = Math.min(height, mBottom);
    }
}
