/*
 * Extracts a tar archive into an output directory and returns a CacheFileUtil.FileState describing
 * the outcome. unTarWithCallback validates the inputs and chooses a path: file-level callbacks go
 * straight to the Java extractor so every written file can be reported, while other callers try
 * the native BsPatchUtils untar first and fall back to Java if it fails. Both paths fill the same
 * FileState fields (state, msg, isSoUnTar, unTarTime). Progress reaches the optional callback as
 * integer codes: 2 on entry, 3 after native success, -1 on failures.
 */
package com.syronix.router;

import android.os.SystemClock;
import android.util.Log;

import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.common.utils.IoUtils;
import com.syronix.zpm.utils.CacheFileUtil;
import com.dradenor.bspatch.BsPatchUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class UntarUtil {

    private final static String TAG = "UntarManager";
    /**
     * getLevel decides the extraction path; onFileUntar is only invoked at LEVE_FILE, and
     * onStateChanged receives the codes 2, 3 and -1.
     */
    interface IUntarCallback {
        int getLevel();
        void onFileUntar(String path);
        void onStateChanged(int state);
    }

    /**
     * Defaults to module level with an empty per-file hook, so subclasses only need to implement
     * onStateChanged.
     */
    public static abstract class ModuleLevelUntarCallback implements IUntarCallback {
        @Override
        public void onFileUntar(String path) {

        }

        @Override
        public int getLevel() {
            return LEVE_MODULE;
        }
    }

    /**
     * Only LEVE_FILE changes behaviour, by forcing Java extraction; any other level lets the
     * native path run first.
     */
    public static final int LEVE_MODULE = 1;
    public static final int LEVE_FILE = 2;

    /**
     * unTarTime uses the elapsedRealtime clock in milliseconds, e.g. a start of 1000 and a current
     * time of 1450 records 450.
     */
    private static CacheFileUtil.FileState generateSucFileState(CacheFileUtil.FileState fileState, int isSoUnTar, long startTime) {
        fileState.isSoUnTar = isSoUnTar;
        fileState.state = true;
        fileState.unTarTime = SystemClock.elapsedRealtime() - startTime;
        return fileState;
    }


    public static CacheFileUtil.FileState unTarWithCallback(File inputFile, File outDir, IUntarCallback callback) {
        if (callback != null)
            callback.onStateChanged(2);
        if (inputFile != null && inputFile.exists() && outDir != null) {
            if (callback != null && callback.getLevel() == LEVE_FILE) {
                return untarWithJava(inputFile, outDir, callback);
            }

            // A native failure has already sent -1 to the callback, so the callback can see -1
            // followed by further codes from the Java retry.
            CacheFileUtil.FileState fileState = unTarWithSo(inputFile, outDir, callback);
            if (!fileState.state) {
                return untarWithJava(inputFile, outDir, callback);
            }
            return fileState;
        } else {
            if (callback != null)
                callback.onStateChanged(-1);
            CacheFileUtil.FileState fileState = new CacheFileUtil.FileState();
            fileState.state = false;
            // Each %s is one boolean test, so a nonexistent input file with a valid outDir yields
            // false, true, false.
            fileState.msg = String.format("inputFile == null, %s || !inputFile.exists(), %s || outDir == null, %s ", inputFile == null, inputFile != null && !inputFile.exists(), outDir == null);
            return fileState;
        }
    }

    private static CacheFileUtil.FileState unTarWithSo(File inputFile, File outDir, IUntarCallback callback) {
        CacheFileUtil.FileState fileState = new CacheFileUtil.FileState();
        if (BsPatchUtils.isSoInitialized()) {
            long start = SystemClock.elapsedRealtime();
            // Only a result of 0 counts as success; every other value falls through to the failure
            // branch.
            int result = BsPatchUtils.untar(inputFile.getPath(), outDir.getPath(), false);
            if (result == 0) {
                if (callback != null)
                    callback.onStateChanged(3);
                fileState =  generateSucFileState(fileState,1, start);
                return fileState;
            } else {
                // 解压失败
                File dstDir = new File(outDir, outDir.getName());
                // Removes the subdirectory named after outDir inside outDir, if present, before
                // the caller retries with Java.
                if (dstDir.exists())
                    FileUtils.deleteDir(dstDir);
                fileState.msg = String.format("so untar failed");
            }
        } else {
            fileState.msg = String.format("so not initialized");
        }

        // Shared by both failure branches, so msg distinguishes an uninitialized library from a
        // failed untar.
        fileState.state = false;
        if (callback != null)
            callback.onStateChanged(-1);

        return fileState;
    }

    /**
     * 使用java方式解压
     */
    private static CacheFileUtil.FileState untarWithJava(File inputFile, File outDir, IUntarCallback callback) {
        TarArchiveInputStream tarArchiveInputStream = null;
        CacheFileUtil.FileState fileState = new CacheFileUtil.FileState();
        long start = SystemClock.elapsedRealtime();
        try {

            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(inputFile));
            tarArchiveInputStream = new TarArchiveInputStream(bufferedInputStream);
            TarArchiveEntry tarArchiveEntry = null;
            byte[] bufArray = new byte[2048]; // 2 Kb
            // The trailing separator makes the prefix check reject siblings such as "out2" when
            // outDir is "out".
            String outDirPath = outDir.getCanonicalPath() + File.separator;
            while ((tarArchiveEntry = tarArchiveInputStream.getNextTarEntry()) != null) {
                // Directory entries are not created here; parents of file entries are created on
                // demand below.
                if (tarArchiveEntry.isDirectory()) {
                    continue;
                }
                String filename = tarArchiveEntry.getName();
                File out = new File(outDir.getAbsolutePath(), filename);
                // skip entries that would be written outside outDir
                if (!out.getCanonicalPath().startsWith(outDirPath)) {
                    continue;
                }
                File parent = out.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                try (FileOutputStream fileOutputStream = new FileOutputStream(out)) {
                    int readCount;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry's bytes.
                    while ((readCount = tarArchiveInputStream.read(bufArray)) != -1) {
                        fileOutputStream.write(bufArray, 0, readCount);
                    }
                    fileOutputStream.flush();
                }
                if (callback != null && callback.getLevel() == LEVE_FILE)
                    callback.onFileUntar(out.getAbsolutePath());
                Log.d(TAG, "untar completed filename = " + out.getAbsolutePath());
            }

            // isSoUnTar 0 marks the Java path, versus 1 for the native path.
            fileState = generateSucFileState(fileState, 0, start);
            return fileState;
        } catch (Exception e) {
            fileState.state = false;
            fileState.msg = e.toString();
            HybridLogcat.d(" %s unTar  %s ", TAG, e.toString());
        } finally {
            // Closing the tar stream also closes the wrapped buffered and file streams; it is null
            // if opening the file failed.
            IoUtils.closeQuietly(tarArchiveInputStream);
        }

        if (callback != null)
            if (fileState.state) {
                callback.onStateChanged(3);
            } else {
                callback.onStateChanged(-1);
            }

        return fileState;
    }
}
