package com.syronix.rlog.storage;

import android.util.Log;

import com.dradenor.net.OkHttpClientFactory;
import com.syronix.rlog.utils.EncryptUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import zyb.okhttp3.MediaType;
import zyb.okhttp3.Request;
import zyb.okhttp3.RequestBody;
import zyb.okhttp3.Response;

/**
 * Keeps RLog events in the mmap file, backs the file up every backupSecond seconds (and whenever
 * it is full), and uploads the backups every uploadSecond seconds to the batch URL, dropping
 * backups older than expireHour. All file work runs on one thread.
 */
public class RLogStorage {
    private static final String TAG = "RLogStorage";
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final File logDir;
    private final String batchUrl;
    private final String singleUrl;
    private final long expireMillis;
    private MMapWriter writer;

    public RLogStorage(final File logDir, final int maxFileSize, int backupSecond, int uploadSecond, int expireHour,
                       String singleUrl, String batchUrl) {
        this.logDir = logDir;
        this.singleUrl = singleUrl;
        this.batchUrl = batchUrl;
        this.expireMillis = TimeUnit.HOURS.toMillis(expireHour);
        executor.execute(() -> {
            logDir.mkdirs();
            writer = new MMapWriter(logDir, maxFileSize);
            // what an earlier run left in the mmap file goes to a backup before new events overwrite it
            writer.backupLog();
        });
        executor.scheduleWithFixedDelay(() -> writer.backupLog(), backupSecond, backupSecond, TimeUnit.SECONDS);
        executor.scheduleWithFixedDelay(this::uploadBackups, uploadSecond, uploadSecond, TimeUnit.SECONDS);
    }

    public void append(final String json) {
        executor.execute(() -> {
            if (!writer.appendLog(json + Constant.lineSeperator).isEmpty()) {
                uploadBackups();
            }
        });
    }

    /** Sends one event at once; if that fails it is kept for the next batch. */
    public void sendNow(final String json) {
        executor.execute(() -> {
            if (!post(singleUrl, json)) {
                writer.appendLog(json + Constant.lineSeperator);
            }
        });
    }

    public void flush() {
        executor.execute(() -> {
            writer.backupLog();
            uploadBackups();
        });
    }

    private void uploadBackups() {
        File[] files = logDir.listFiles((dir, name) -> name.endsWith(StorageUtil.BACKUP_SUFFIX));
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                String logs = new String(EncryptUtil.decryptEvent(Files.readAllBytes(file.toPath()))).trim();
                if (logs.isEmpty() || System.currentTimeMillis() - file.lastModified() > expireMillis
                        || post(batchUrl, logs)) {
                    file.delete();
                }
            } catch (IOException e) {
                Log.w(TAG, "upload " + file, e);
            }
        }
    }

    private static boolean post(String url, String body) {
        Request request = new Request.Builder().url(url).h(RequestBody.create(MediaType.d("text/plain"), body)).build();
        try (Response response = OkHttpClientFactory.getInstance().createClientBuilder().build().s(request).execute()) {
            return response.m();
        } catch (Exception e) {
            Log.w(TAG, "post " + url, e);
            return false;
        }
    }
}
