package com.syronix.rlog.storage;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

class StorageUtil {
    static final String BACKUP_SUFFIX = ".bak";
    private static final AtomicInteger sSeq = new AtomicInteger();

    static String getOrignalFileName() {
        return "rlog_mmap.dat";
    }

    /** A new name beside the original on each call, so two backups in one millisecond differ. */
    static String getBackupFileName(String orignalFile) {
        return orignalFile + "_" + System.currentTimeMillis() + "_" + sSeq.incrementAndGet() + BACKUP_SUFFIX;
    }

    static String readContentFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            return "";
        }
    }

    /** The bytes written so far, from 0 to the buffer's position. */
    static byte[] bytebuffer2ByteArray(MappedByteBuffer buffer) {
        ByteBuffer copy = buffer.duplicate();
        copy.flip();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return bytes;
    }
}
