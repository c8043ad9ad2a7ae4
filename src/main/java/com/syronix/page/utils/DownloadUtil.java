/*
 * Decodes a Base64 string, which may carry a "…base64," prefix, into bytes, writes them to the
 * given file path, asks the media scanner to index that file, and reports the result through a
 * listener. The public entry point runs the work on a shared background executor. It wraps the
 * caller's listener so that both callbacks are re-posted to the UI thread. The private worker does
 * the decoding and file I/O synchronously on the executor thread.
 */
package com.syronix.page.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.baidu.homework.common.utils.IoUtils;
import com.syronix.export.HybridCommon;
import com.syronix.threadpool.TaskExecutors;
import com.dradenor.tp.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadUtil {
    public interface Base64DownloadListener {
        void onResponse(File file);
        void onError(String message);
    }

    public static void downLoadBaseToFile(final String base64, final String propertyPath, final Base64DownloadListener listener) {
        TaskExecutors.getNormalScheduledExecutorService().execute(() ->
                downLoadBaseToFileImpl(base64, propertyPath, new Base64DownloadListener() {
                    @Override
                    public void onResponse(File file) {
                        ThreadUtils.runOnUiThread(() -> listener.onResponse(file));
                    }
                    @Override
                    public void onError(String message) {
                        ThreadUtils.runOnUiThread(() -> listener.onError(message));
                    }
                }));

    }

    /**
     * Any input containing "base64" is treated as prefixed, and only the second comma-separated
     * segment is kept. For example, "data:image/png;base64,AAAA" becomes "AAAA". If there is no
     * comma, the index access throws and the flow ends in onError.
     */
    private static void downLoadBaseToFileImpl(String base64, String propertyPath, Base64DownloadListener listener) {
        FileOutputStream fileOutputStream = null;
        try {
            if (base64.contains("base64")) {
                String[] strings = base64.split(",");
                base64 = strings[1];
            }
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);
            File dir = new File(propertyPath);
            fileOutputStream = new FileOutputStream(dir);
            fileOutputStream.write(decode);
            fileOutputStream.flush();
            // Closing here completes the file before the scanner broadcast and the success
            // callback; the finally block closes it again only to cover paths where an exception
            // skipped this line.
            fileOutputStream.close();
            //通知相册更新
            HybridCommon.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dir)));
            listener.onResponse(dir);

        } catch (Exception e) {
            // getMessage may be null, so listeners can receive a null message.
            listener.onError(e.getMessage());
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

}
