/*
 * The work is split between two executors. enqueue and the finish callbacks run on the serial
 * control executor, while downloads run one at a time on a serial executor behind
 * PriorityExecuteDelegate. Tasks are equal by module name, so a second request for a module merges
 * with the queued or running one rather than adding another download. A task marks its record
 * downloading before it runs, call does the fetch, patch and unpack through download, and
 * onExecuteFinished saves the outcome and tells every listener. Results are 0 for success or a
 * Constants error code.
 */
package com.syronix.zpm.router;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.syronix.threadpool.SerialTaskExecutor;
import com.syronix.threadpool.TaskExecutors;
import com.syronix.zpm.bean.Record;
import com.syronix.zpm.router.callback.ZPMProgressListener;
import com.syronix.zpm.router.exectue.PriorityExecuteDelegate;
import com.syronix.zpm.router.exectue.PriorityRunnable;
import com.syronix.zpm.utils.CacheFileUtil;
import com.syronix.zpm.utils.Constants;
import com.syronix.zpm.utils.RecordUtils;
import com.syronix.zpm.utils.ZPMLogcat;
import com.syronix.zpm.utils.ZPMStat;
import com.dradenor.net.OkHttpClientFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import zyb.okhttp3.Request;
import zyb.okhttp3.Response;

/**
 * Downloads module resources one at a time, priority requests first. A file is checked by size and md5
 * hash, built from a bs diff against the old archive when the module allows it, and a tar (<hash>.tar)
 * is unpacked beside it into <hash>/. The record is then marked finished (or ERROR) and saved.
 */
public class CacheDownloader {
    private static final String TAG = "CacheDownloader";
    /**
     * An arrival counter shared by all instances; each task takes the next number, so tasks of
     * equal priority run first come, first served.
     */
    private static final AtomicLong sSequence = new AtomicLong();

    private final SerialTaskExecutor mControlExecutor;
    private final PriorityExecuteDelegate<DownloadTask, Integer> mDelegate;

    public CacheDownloader(SerialTaskExecutor control) {
        mControlExecutor = control;
        // One download runs at a time; the control executor is also where onExecuteFinished runs.
        mDelegate = new PriorityExecuteDelegate<>(TaskExecutors.createSerial("ZpmDownload"), control);
    }

    /**
     * Downloads every saved record in the given status.
     */
    public void execute(int status) {
        // The record list is also read on the control executor, so enqueue sees all requests in a
        // single order.
        mControlExecutor.execute(() -> {
            for (Record record : RecordUtils.downloadList(status)) {
                enqueue(new DownloadTask(record, null, false));
            }
        });
    }

    public void executePriorityTask(Record record, ZPMProgressListener listener) {
        mControlExecutor.execute(() -> enqueue(new DownloadTask(record, listener, true)));
    }

    /**
     * Runs on the control executor. A request for the running download only adds its listener; one for a
     * queued download replaces it and keeps its listeners.
     */
    private void enqueue(DownloadTask task) {
        if (mDelegate.isActive(task)) {
            // The running task's listener list is copy-on-write, so adding to it here is safe
            // while the download thread iterates it for progress.
            mDelegate.getActive().mListeners.addAll(task.mListeners);
            return;
        }
        DownloadTask queued = mDelegate.getTask(task);
        if (queued != null) {
            task.mListeners.addAll(queued.mListeners);
            // Priority is kept if either request had it: a queued batch task replaced by a
            // priority one, or the reverse, ends up with priority. The new task carries its own
            // later sequence number, so among tasks of equal priority it moves behind those queued
            // before it.
            task.mPriority |= queued.mPriority;
        }
        mDelegate.execute(task);
    }

    private static int download(Record record, ProgressSink sink) throws IOException {
        if (TextUtils.isEmpty(record.url)) {
            return Constants.OTHER_ERROR;
        }
        // A Wi-Fi-only module is not fetched over mobile data.
        if ("wifi".equals(record.net) && !ZPMCommon.isWifi()) {
            return Constants.QUERY_FILE_STATUS_ONLY_WIFI;
        }
        // A module file is kept under the URL's last segment after its first dot, where getResourceDir finds it.
        String fileName = CacheFileUtil.cacheSubFileName(record.url);
        if (TextUtils.isEmpty(fileName) && TextUtils.isEmpty(record.filePath)) {
            return Constants.OTHER_ERROR;
        }
        File moduleDir = CacheFileUtil.getModuleDir(record.name);
        // An explicit filePath overrides the module folder, and such a file is never patched.
        File target = TextUtils.isEmpty(record.filePath) ? new File(moduleDir, fileName) : new File(record.filePath);
        // A file already of the right size and hash skips the network but still goes on to
        // unpacking, so a missing unpack folder is rebuilt.
        if (!isValid(target, record.size, record.hash)) {
            target.getParentFile().mkdirs();
            // Free space is checked against the full size; an unknown size of 0 always passes.
            if (target.getParentFile().getUsableSpace() < record.size) {
                return Constants.QUERY_FILE_STATUS_SD_NOT_ENOUGH;
            }
            // The diff is tried first, and any failure falls back to fetching the full file.
            if (!patch(record, moduleDir, target, sink)) {
                int code = fetch(record.url, target, record.size, record.hash, sink);
                if (code != 0) {
                    return code;
                }
            }
        }
        String name = target.getName();
        if (name.endsWith(".tar")) {
            // Example: "ab12.tar" unpacks into a folder "ab12" beside it.
            File dir = new File(target.getParentFile(), name.substring(0, name.length() - 4));
            if (!dir.exists()) {
                // Unpacking into a .tmp folder and then renaming means a half-written folder never
                // carries the final name. A final folder that already exists is taken as complete
                // and left alone.
                File tmp = new File(dir.getPath() + ".tmp");
                try {
                    CacheFileUtil.unTar(target, tmp);
                } catch (IOException e) {
                    ZPMLogcat.e(e, "%s: untar %s", TAG, target);
                    return Constants.RESOURCE_SAVE_ERROR;
                }
                if (!tmp.renameTo(dir)) {
                    return Constants.RESOURCE_SAVE_ERROR;
                }
            }
        }
        return 0;
    }

    /**
     * Builds target from the old archive and the module's diff; false sends the caller to a full download.
     */
    private static boolean patch(Record record, File moduleDir, File target, ProgressSink sink) throws IOException {
        // A diff is used only with diffMode 1, a diff URL, and no explicit filePath.
        if (record.diffMode != 1 || TextUtils.isEmpty(record.dUrl) || !TextUtils.isEmpty(record.filePath)) {
            return false;
        }
        // The old archive is looked up by the name CacheFileUtil derives from the diff URL, plus
        // the new URL's suffix; without that archive there is nothing to patch.
        File old = new File(moduleDir, CacheFileUtil.getOldTarHash(record.dUrl) + CacheFileUtil.getSuffix(record.url));
        if (!old.exists()) {
            return false;
        }
        String patchName = CacheFileUtil.cacheSubFileName(record.dUrl);
        File patchFile = new File(moduleDir, patchName);
        // The checks run in order: the patch is applied only after it has downloaded and verified,
        // and the rebuilt target must then match the full file's size and hash.
        boolean done = fetch(record.dUrl, patchFile, record.diffSize, record.dHash, sink) == 0
                && CacheFileUtil.bsPatch(record.name, patchName, record.url)
                && isValid(target, record.size, record.hash);
        // The diff file is removed once the attempt is over.
        patchFile.delete();
        return done;
    }

    private static int fetch(String url, File dest, int size, String hash, ProgressSink sink) throws IOException {
        Response response = null;
        try {
            response = OkHttpClientFactory.getInstance().createClientBuilder().b()
                    .s(new Request.Builder().j(url).d().b()).execute();
            if (!response.m() || response.e() == null) {
                return Constants.NETWORK_ERROR;
            }
            // The whole body is held in memory first, so progress measures the write to disk, with
            // the body length as the total.
            byte[] bytes = response.e().bytes();
            // Removes any earlier or partial file before the new one is written.
            dest.delete();
            if (!CacheFileUtil.saveCacheToLocalDir(dest, new ProgressInputStream(new ByteArrayInputStream(bytes), bytes.length, sink))) {
                return Constants.RESOURCE_SAVE_ERROR;
            }
        } catch (IOException e) {
            // Any IOException here, whether from the request or from the write, reports
            // NETWORK_ERROR.
            ZPMLogcat.e(e, "%s: download %s", TAG, url);
            return Constants.NETWORK_ERROR;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        // Checked after the response is closed; a mismatch deletes the file so a later run does
        // not treat it as done.
        if (!isValid(dest, size, hash)) {
            dest.delete();
            return Constants.HASH_ERROR;
        }
        return 0;
    }

    /** An unknown size (0) or hash (empty) is not checked. */
    private static boolean isValid(File file, int size, String hash) throws IOException {
        // Example: size 100 with a 99-byte file is invalid, while size 0 skips the length check.
        if (!file.isFile() || (size > 0 && file.length() != size)) {
            return false;
        }
        // equalsIgnoreCase lets an uppercase hash from the server match the lowercase hex that md5
        // builds.
        return TextUtils.isEmpty(hash) || hash.equalsIgnoreCase(md5(file));
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, so 32 characters for MD5's 16 bytes.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5; the exception is wrapped only to fit the
            // IOException signature.
            throw new IOException(e);
        }
    }

    private interface ProgressSink {
        void onProgress(long process, long total);
    }

    /**
     * Counts bytes as they pass and reports the running total after each array read; read(byte[])
     * also reaches this method through FilterInputStream.
     */
    private static class ProgressInputStream extends FilterInputStream {
        private final long mTotal;
        private final ProgressSink mSink;
        private long mRead;

        ProgressInputStream(InputStream in, long total, ProgressSink sink) {
            super(in);
            mTotal = total;
            mSink = sink;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                mRead += n;
                mSink.onProgress(mRead, mTotal);
            }
            return n;
        }
    }

    /**
     * One queued download per module. equals and hashCode use only the module name, while
     * equalsUnique also compares update version and URL, and compareTo orders the queue. The task
     * is its own ProgressSink and passes progress on to all its listeners.
     */
    static class DownloadTask implements PriorityRunnable<DownloadTask, Integer>, ProgressSink {
        final Record mRecord;
        final List<ZPMProgressListener> mListeners = new CopyOnWriteArrayList<>();
        boolean mPriority;
        private final long mSequence = sSequence.incrementAndGet();

        DownloadTask(Record record, ZPMProgressListener listener, boolean priority) {
            mRecord = record;
            mPriority = priority;
            if (listener != null) {
                mListeners.add(listener);
            }
        }

        @Override
        public Integer call() throws Exception {
            // One start event is sent before the download and one result event after, each with
            // the module name and the code.
            ZPMStat.hundredPercentStat(Constants.STAT_UPCDOWNRATIO).put("module", mRecord.name).put("status", "start").put("err", "0").put("errMsg", "").send();
            int code = download(mRecord, this);
            ZPMStat.hundredPercentStat(Constants.STAT_UPCDOWNRATIO).put("module", mRecord.name).put("status", code == 0 ? "suc" : "fail").put("err", code + "").put("errMsg", "").send();
            return code;
        }

        @Override
        public void onProgress(long process, long total) {
            // Runs on the download thread, not on the control executor.
            for (ZPMProgressListener listener : mListeners) {
                listener.onProgress(process, total);
            }
        }

        @Override
        public void onPreExecute() {
            // Sets the downloading flag both on the in-memory record and in storage.
            mRecord.markTaskDownloading();
            RecordUtils.markTaskDownloading(mRecord.name, mRecord.upversion);
        }

        /**
         * Runs on the control executor; a task that threw finishes with OTHER_ERROR.
         */
        @Override
        public void onExecuteFinished(Integer result) {
            int code = result == null ? Constants.OTHER_ERROR : result;
            if (code == 0) {
                mRecord.markFinish();
            } else {
                // On failure the status becomes ERROR and the downloading flag is cleared here.
                mRecord.status = Record.ERROR;
                mRecord.taskDownloading = false;
            }
            // Saved in either case, so the stored status matches what the listeners are told.
            RecordUtils.update(mRecord);
            ZPMLogcat.d("%s: %s finished %s", TAG, mRecord.name, code);
            for (ZPMProgressListener listener : mListeners) {
                if (code == 0) {
                    listener.onSuccess();
                } else {
                    listener.onError(code, mRecord.name);
                }
            }
        }

        /** Priority requests first, then in order of arrival. */
        @Override
        public int compareTo(DownloadTask o) {
            // Example: priority task 7 against batch task 3 gives -1, so task 7 runs first;
            // between batch tasks 3 and 7, task 3 runs first.
            if (mPriority != o.mPriority) {
                return mPriority ? -1 : 1;
            }
            return Long.compare(mSequence, o.mSequence);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Only the module name counts, so two versions of one module are equal.
            return obj instanceof DownloadTask && TextUtils.equals(mRecord.name, ((DownloadTask) obj).mRecord.name);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: a null name hashes to 0.
            return mRecord.name == null ? 0 : mRecord.name.hashCode();
        }

        @Override
        public boolean equalsUnique(@Nullable Object obj) {
            if (!equals(obj)) {
                return false;
            }
            Record other = ((DownloadTask) obj).mRecord;
            return mRecord.upversion == other.upversion && TextUtils.equals(mRecord.url, other.url);
        }
    }
}
