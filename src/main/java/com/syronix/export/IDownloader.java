/*
 * App-supplied download service: saveFileToGalaxy takes a local file path and systemDownload takes
 * a URL, and both report through IDownloaderCallback.
 */
package com.syronix.export;

import android.app.Activity;
import android.content.Context;

public interface IDownloader {
    void saveFileToGalaxy(Activity activity, String filePath, IDownloaderCallback callback);

    void systemDownload(Context context, int type, String url, String fileId, String fileName, IDownloaderCallback callback);
}
