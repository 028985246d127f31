package com.dalsarix.beardcamlive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import util.DisplayUtil;

/**
 * Bitmap helpers shared by the photo and camera screens: decoding a picked photo at a reduced
 * size, fitting a bitmap into a box, dp conversion and stamping the logo onto a saved picture.
 */
public class ImageUtils {

    /**
     * Decodes the picture at uri, sampled down by a power of two while its longer side stays at
     * least maxSide. Throws when the URI can't be opened or doesn't hold a picture.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size. The stream is used up by then, so the picture is
        // opened again for the real decode.
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        // A bounds-only decode leaves the sizes at -1 when the data isn't a picture.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a picture: " + uri);
        }

        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // Example: longest 4000, maxSide 1000. 4000/2 and 4000/4 are both at least 1000, but
        // 4000/8 is not, so sampleSize is 4 and the longer side decodes at 1000. A maxSide of 0 or
        // less keeps full size.
        while (maxSide > 0 && longest / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Can't decode: " + uri);
        }
        return bitmap;
    }

    /**
     * Scales the bitmap up or down to the largest size that fits inside width x height, keeping
     * its aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Takes the smaller ratio so both sides fit. For example, 400x300 into 200x200 gives 0.5,
        // which is 200x150.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // At least one pixel, since createScaledBitmap rejects a zero size.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static int dpToPx(Context context, int dp) {
        return DisplayUtil.dpToPx(context, dp);
    }

    /**
     * Returns a mutable copy of bitmap with the logo drawn at its own size in the bottom-right
     * corner.
     */
    public static Bitmap mergelogo(Bitmap bitmap, Bitmap logo) {
        return mergelogo(bitmap, logo, logo.getWidth());
    }

    /**
     * Returns a mutable copy of bitmap with the logo, scaled to the given width with its aspect
     * ratio kept, drawn in the bottom-right corner.
     */
    public static Bitmap mergelogo(Bitmap bitmap, Bitmap logo, int width) {
        // The mutable ARGB_8888 copy lets the canvas draw even on an immutable source, and the
        // input bitmap is left unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Keeps the logo's aspect ratio. A 200x100 logo drawn 50 wide is 25 high.
        int height = Math.round((float) logo.getHeight() * width / logo.getWidth());
        Rect dst = new Rect(result.getWidth() - width, result.getHeight() - height,
                result.getWidth(), result.getHeight());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(logo, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
