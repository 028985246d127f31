package com.dalsarix.beardcamlive.scale;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

/**
 * Decodes a whole image from a URI into a bitmap.
 */
public interface ImageDecoder {

    /**
     * Package lookup and read failures surface as checked exceptions for the caller to handle.
     */
    Bitmap decode(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

}
