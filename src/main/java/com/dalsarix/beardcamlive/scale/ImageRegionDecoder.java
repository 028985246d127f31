package com.dalsarix.beardcamlive.scale;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

/**
 * Decodes rectangular regions of an image at a given sample size.
 */
public interface ImageRegionDecoder {

    /**
     * Binds the decoder to the given URI; decodeRegion is meant to be called only after init
     * succeeds.
     */
    Point init(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

    /**
     * sampleSize reduces resolution, e.g. a value of 2 halves each side of the decoded region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();

}
