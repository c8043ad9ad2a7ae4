/*
 * File and stream helpers built on one private copy loop with an 8 KB buffer. copy,
 * readRawIntoFile and writeFile go through writeStream, which creates missing parent folders and
 * replaces the target file, while gunzip and readFile copy into memory. Failures give null or
 * false instead of exceptions, except in copy, which throws IOException.
 */
package com.baidu.homework.common.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class FileUtils {

    /** Deletes dir and everything under it (or a single file). */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // For a plain file listFiles returns null, so it is deleted directly.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Results for children are ignored, so the return value reflects only the final
                // delete; one undeletable child makes it false.
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static boolean delFile(File file) {
        // A directory gives false and is left alone.
        return file != null && file.isFile() && file.delete();
    }

    public static void copy(File src, File dst) throws IOException {
        // A missing src throws FileNotFoundException to the caller before dst is touched.
        InputStream in = new FileInputStream(src);
        try {
            writeStream(in, dst);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Copies the raw resource rawResId into file. */
    public static boolean readRawIntoFile(Context context, int rawResId, File file) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawResId);
            writeStream(in, file);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static void writeStream(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
            // below throws.
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(dst);
        try {
            copyStream(in, out);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** The unzipped bytes, or null when data is no gzip stream. */
    public static byte[] gunzip(byte[] data) {
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Writes content (UTF-8) to path, replacing the file; true on success. */
    public static boolean writeFile(String path, String content) {
        try {
            // A null content throws inside the try and yields false, as does any write failure.
            writeStream(new ByteArrayInputStream(content.getBytes("UTF-8")), new File(path));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFile(File file) {
        // A null, missing or directory path gives null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
