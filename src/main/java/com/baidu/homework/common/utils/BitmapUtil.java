/*
 * Loads a file image shrunk to fit a width by height box in two steps, power-of-two subsampling
 * during decode and then exact scaling, and encodes bitmaps as JPEG bytes.
 */
package com.baidu.homework.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil {

    /** The image in file scaled to fit width x height (aspect kept), or null when it cannot be decoded. */
    public static Bitmap getThumbnailBitmapFromFile(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels; a file that is
        // not a readable image leaves them at zero or below, and the method returns null.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Example: a 4000x3000 image and a 500x500 box give sample 4, so the decode is about
        // 1000x750; sample 8 would put the height at 375, below 500.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, scale is min(0.5, 0.667) = 0.5, giving 500x375; at 1 or more
        // nothing is enlarged, and a zero box still yields at least 1x1.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                // The full-size bitmap is recycled only when scaling returned a new object.
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /** The bitmap as JPEG bytes at the given quality (0-100). */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality is passed to compress unchecked.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
