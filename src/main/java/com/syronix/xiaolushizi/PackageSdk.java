/*
 * Downloads an APK on a background thread into the Cocos writable path, naming the file by the MD5
 * of its URL. If a file from an earlier attempt is there, the download resumes it with an HTTP
 * Range request. Progress and completion reach script through CocosBridge via a Handler. The
 * download thread, that handler and changeDownLoadApkState all share downLoadState, isComplete,
 * mSavePath and mProgressVal. Installation starts either when completion arrives while
 * downLoadState is 0, or later, when changeDownLoadApkState(0) is called after completion.
 */
package com.syronix.xiaolushizi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.syronix.xiaolushizi.base.BaseSdk;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PackageSdk extends BaseSdk {
    @SuppressLint("StaticFieldLeak")
    public static PackageSdk mSelf;
    private int mProgressVal = 0;
    private String mSavePath = "";
    private boolean mIsCancel = false;
    private int downLoadState = 0;
    private boolean isComplete = false;

    public void pubInit(Context context) {
        super.pubInit(context);
        mSelf = this;
    }

    /**
     * Returns the digest as lowercase hex, padding single-digit bytes, so 0x0a becomes "0a". It
     * returns an empty string if MD5 is unavailable, and getBytes uses the platform default
     * charset.
     */
    private static String getMD5(String val){
        String re_md5 = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            md5.update(val.getBytes());
            byte[] md5Bytes = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte md5Byte : md5Bytes) {
                int temp = md5Byte & 0xff;
                String temp_md5 = Integer.toHexString(temp);
                if (temp_md5.length() == 1) {
                    sb.append("0");
                }
                sb.append(temp_md5);
            }
            re_md5 =  sb.toString();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return re_md5;
    }

    /**
     * State 1 sets mIsCancel, which ends the download loop. State 0 installs only if the download
     * has already completed, then clears the path. Any other value is only stored.
     */
    public void changeDownLoadApkState(int state) {

        downLoadState = state;
        if (state == 0 && isComplete) {
            installApk();
            mSavePath = "";

        } else  if (state ==1) {
            mIsCancel = true;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mUpdateProgressHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Sends progress as JSON; for example, 42 gives {"progress":42}.
                    CocosBridge.evalCocosTsScript("DownloadAPKProgressCallback", String.format("{\"progress\":%d}",mProgressVal));
                    break;
                }
                case 2: {
                    isComplete = true;
                    // If downLoadState is not 0, installation waits for a later
                    // changeDownLoadApkState(0).
                    if (downLoadState == 0) {
                        CocosBridge.evalCocosTsScript("DownloadAPKSuccessCallback", String.format(""));
                        installApk();
                        mSavePath  = "";
                    }
                    break;
                }
            }
        }
    };

    public void downloadApk(String url) {
        // Cleared before the thread starts, so a cancel from an earlier download does not stop
        // this one.
        mIsCancel = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream is = null;
                HttpURLConnection conn = null;
                FileOutputStream fos = null;
                long progLen = 0;
                try {
                    downLoadState = 0;
                    isComplete = false;
                    String state = android.os.Environment.getExternalStorageState();
                    // If external storage is not mounted, the method returns with no callback.
                    if (!state.equals(Environment.MEDIA_MOUNTED)) {
                        return ;
                    }
                    String scardPath = Cocos2dxHelper.getWritablePath();
                    String urlMD5= getMD5(url);
                    // The same URL always maps to the same file, such as
                    // <writable>/package/apk/<32 hex chars>.apk, which makes resuming possible.
                    mSavePath = scardPath + "/package/apk/" + urlMD5 + ".apk";
                    Log.d("packageSdk", "scardPath => " + scardPath +"  mSavePath => "+ mSavePath);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // This length comes from the full, unranged request; getContentLength gives -1
                    // when the server sends no length.
                    long totalLen = conn.getContentLength();// 获取文件的总长度
                    File file = new File(mSavePath);

                    if (!file.exists()) {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                    } else {
                        conn.disconnect();
                        progLen = file.length();
                        Log.d("packageSdk", progLen+ "     " + totalLen);
                        // An existing file that already matches the full length counts as
                        // complete: progress 100 and completion are posted without downloading.
                        if (progLen == totalLen) {
                            mProgressVal = 100;
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            mUpdateProgressHandler.sendEmptyMessage(2);
                            return;
                        } else {
                            // A fresh connection is needed because the first one was disconnected.
                            // With 3000 bytes already saved, it requests "bytes=3000-".
                            conn = (HttpURLConnection) new URL(url).openConnection();
                            conn.setRequestProperty("Range", "bytes=" + progLen +  "-");
                        }
                    }
                    // 获取输入流
                    conn.connect();
                    is = new BufferedInputStream(conn.getInputStream());
                    conn.getResponseCode();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn
                            .getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                        // A 200 answer is the whole file, so it replaces the part already saved.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            progLen = 0;
                        }
                        // Appends when resuming with part of the file saved; otherwise it
                        // overwrites the file.
                        fos = new FileOutputStream(file, progLen > 0);
                    } else {
                        // Any other status reports an error with an empty payload.
                        CocosBridge.evalCocosTsScript("DownloadAPKErroeCallback", "");
                        return;
                    }

                    // 读取输入流数据写入文件
                    byte[] buffer = new byte[4*1024];
                    long lastPublishTime = -1;
                    int len;
                    boolean isLastSend= false;
                    while (mIsCancel == false) {
                        if (downLoadState == 1) {
                            continue;
                        }
                        if ((len = is.read(buffer)) > 0) { // 读取buffer字节
                            progLen += len;
                        }

                        // Example: 512000 of 1024000 bytes gives 50.
                        mProgressVal = (int)((float) progLen / totalLen * 100);
                        long now = System.currentTimeMillis();
                        // Posts at most once per 1000/60 ms, about 16.7 ms, but always posts on
                        // end of stream so the final value is sent.
                        if (now - lastPublishTime >= 1000f / 60 || len < 0) {
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            lastPublishTime = now;
                        }
                        // A negative read means end of stream.
                        if (len < 0) {
                            isLastSend = true;
                            break;
                        } else {
                            isLastSend = false;
                            fos.write(buffer, 0, len); // 从buffer中写入数据到file
                            fos.flush();
                        }
                    }

                    fos.flush();
                    // 下载完成
                    if (isLastSend) {
                        mUpdateProgressHandler.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including network and file errors, reports the error callback
                    // from this background thread.
                    CocosBridge.evalCocosTsScript("DownloadAPKErroeCallback", "");
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
    public void installApk() {
        try {
            File file = new File(mSavePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because mContext may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Below API 24, a file URI is passed directly. From API 24 on, the URI comes from
            // FileProvider with the authority "<package>.fileprovider", which must match a
            // provider declared in the manifest.
            if (Build.VERSION.SDK_INT < 24) {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else {
                String packageName = mContext.getApplicationContext().getPackageName();
                String authority = new StringBuilder(packageName).append(".fileprovider").toString();
                Uri uri = FileProvider.getUriForFile(mContext, authority, file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);

        } catch (Exception e) {
            // Failures such as a missing provider are only logged; nothing is reported to script.
            e.printStackTrace();
        }
    }
}
