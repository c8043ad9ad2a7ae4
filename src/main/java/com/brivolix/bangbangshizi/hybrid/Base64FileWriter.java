/*
 * The text after the first comma is decoded, so both a "data:image/png;base64,..." string and bare
 * base64 work. The bytes go to a new file in the system temp folder, named with a "share_" prefix
 * and a ".png" suffix.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a base64 image (with or without a data: prefix) to a temporary file. */
public class Base64FileWriter {
    public static File writeBase64ToTempFile(String base64) {
        try {
            int comma = base64.indexOf(',');
            byte[] bytes = Base64.decode(comma >= 0 ? base64.substring(comma + 1) : base64, Base64.DEFAULT);
            File file = File.createTempFile("share_", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
