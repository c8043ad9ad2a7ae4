/*
 * Loads a whole asset into memory by copying its stream in 8 KB chunks, then decodes the bytes as
 * UTF-8.
 */
package com.syronix.design.picker.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads a text asset. */
public class GetJsonDataUtil {

    /** The asset's text (UTF-8), or "" when it cannot be read. */
    public String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
