/*
 * Stateless static helpers that store no reference to their inputs.
 */
package com.example.core.utils;

import android.graphics.Bitmap;
import android.util.Base64;

/**
 * Image helpers: Base64 text of encoded image bytes, and scaling a photo for upload.
 */
public class ImageUtil {

    public static String createBase64Img(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /** The bitmap scaled so that its longer side is 220 pixels, keeping its proportions. */
    public static Bitmap funcImageDimension220(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Smaller images are scaled up as well: 1000x500 and 100x50 both come out 220x110. The
        // max(1, …) keeps a very thin side at one pixel, so 10000x10 becomes 220x1.
        float scale = 220f / Math.max(width, height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
