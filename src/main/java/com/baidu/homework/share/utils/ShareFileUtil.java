package com.baidu.homework.share.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.homework.base.InitApplication;

import java.io.File;

/** Temp files for shares, in the "share" folder of the app's cache (a FileProvider path). */
public class ShareFileUtil {

    private static File shareDir() {
        File dir = new File(InitApplication.getApplication().getCacheDir(), "share");
        dir.mkdirs();
        return dir;
    }

    /** The temp image file of the given slot. */
    public static File createTempImg(int index) {
        return new File(shareDir(), "share_img_" + index + ".jpg");
    }

    /** A temp file named title.extension. */
    public static File createTempFile(String title, String extension) {
        String name = TextUtils.isEmpty(title) ? "share_file" : title.replace('/', '_');
        return new File(shareDir(), TextUtils.isEmpty(extension) ? name : name + "." + extension);
    }

    /** False when the share names a local image (iconFile or a file:// imageUrl) that does not exist. */
    public static boolean checkDiskFileReady(Activity activity, File iconFile, String imageUrl, int rawId) {
        if (iconFile != null && !iconFile.exists()) {
            return false;
        }
        if (imageUrl != null && imageUrl.startsWith("file://")) {
            String path = Uri.parse(imageUrl).getPath();
            return path != null && new File(path).exists();
        }
        return true;
    }

    /** Whether the share folder can be written. */
    public static boolean sdcardReady(Activity activity) {
        return shareDir().canWrite();
    }

    /** The share image file when it exists, else null. */
    public static File getLogo(File file) {
        return file != null && file.exists() ? file : null;
    }
}
