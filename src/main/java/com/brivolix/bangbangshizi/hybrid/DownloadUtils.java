/*
 * The download is queued with the system DownloadManager, which saves the file to the public
 * Downloads folder. It shows a notification while the download runs and after it completes. The
 * returned id identifies the download, and -1 means nothing was queued.
 */
package com.brivolix.bangbangshizi.hybrid;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/** Hands a page's file download to the system download manager. */
public class DownloadUtils {
    public static long download(Context context, int type, String url, String fileId, String fileName) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        // The name is fileName, else fileId, else the url's last path segment; a url ending in
        // /docs/b.pdf with no name or id gives "b.pdf".
        String name = TextUtils.isEmpty(fileName) ? (TextUtils.isEmpty(fileId) ? Uri.parse(url).getLastPathSegment() : fileId) : fileName;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        return manager.enqueue(request);
    }
}
