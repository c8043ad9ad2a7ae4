/*
 * Dialling hands a tel: URI to the dialer, and images are saved into the public Pictures folder.
 * Both save paths end in saved, which asks the media scanner to index the file and shows a success
 * toast, or in failed, which shows a failure toast.
 */
package com.syronix.xiaolushizi.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import com.baidu.homework.common.utils.FileUtils;
import com.syronix.xiaolushizi.CocosBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dialling and saving the game's pictures into the gallery's folder.
 */
public class MultipleUtil {

    public static void jumpToDial(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        CocosBridge.getApp().startActivity(intent);
    }

    /** content is a base64 image, with or without a "data:image/...;base64," prefix. */
    public static void saveBase64Img(String content) {
        try {
            // Without a comma, indexOf returns -1, so +1 starts at 0 and the whole string is
            // decoded. With "data:image/png;base64,xyz", only "xyz" is decoded.
            byte[] image = Base64.decode(content.substring(content.indexOf(',') + 1), Base64.DEFAULT);
            // The name comes from the current time and always ends in .png, whatever the image
            // format.
            File file = new File(picturesDir(), "IMG_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(image);
            }
            saved(file);
        } catch (IOException | IllegalArgumentException e) {
            failed();
        }
    }

    /** Copies a picture the game wrote (for example a screenshot) into the gallery's folder. */
    public static void saveTextureToLocal(String filePath) {
        File source = new File(filePath);
        File file = new File(picturesDir(), source.getName());
        try {
            FileUtils.copy(source, file);
            saved(file);
        } catch (IOException e) {
            failed();
        }
    }

    private static File picturesDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored; a folder that already exists is fine.
        dir.mkdirs();
        return dir;
    }

    private static void saved(File file) {
        // Without this broadcast, the gallery would not list the new file until the next media
        // scan.
        CocosBridge.getApp().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(CocosBridge.getApp(), "已保存到相册", Toast.LENGTH_SHORT).show();
    }

    private static void failed() {
        Toast.makeText(CocosBridge.getApp(), "保存失败", Toast.LENGTH_SHORT).show();
    }
}
