package com.syronix.bangbangshizi.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * JPEG bytes of bmp no larger than maxKb kilobytes (WeChat's limit for the thumbnail): the quality is lowered
     * step by step until the bytes fit, down to 10. The bitmap is not recycled.
     */
    public static byte[] compressBitmapToByte(Bitmap bmp, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
