/*
 * Writes log events into a memory-mapped file of maxFileSize bytes, encrypting each event through
 * EncryptUtil before putting it at the buffer's current position. init maps the file once, and
 * then appendLog, backupLog and deleteLog all work on the shared memoryBuffer. When an event no
 * longer fits, the file is copied to a backup and the buffer is zero-filled and restarted at
 * position 0. In that case appendLog returns the backup's name. After destroy nulls the buffer,
 * appendLog, deleteLog and the copy step of backupLog do nothing.
 */
package com.syronix.rlog.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syronix.rlog.utils.EncryptUtil;
import com.syronix.rlog.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

class MMapWriter extends BaseWriter {
    // mmap 使用
    protected RandomAccessFile memoryMappedFile;
    /**
     * Channel of memoryMappedFile; memoryBuffer maps bytes 0 to maxFileSize of it read-write, so
     * its limit and capacity equal maxFileSize and its position marks the end of the written data.
     */
    protected FileChannel memoryFileChannel;
    protected MappedByteBuffer memoryBuffer;
    /**
     * Absolute path of logFile, used as the source path for every backup copy.
     */
    private String filePath;

    public MMapWriter(@NonNull File logDir, int maxFileSize) {
        super(logDir, maxFileSize);
        // Set only after init() has already run from the base constructor: the mapped file.
        filePath = logFile.getAbsolutePath();
    }

    @Override
    public void init() {
        super.init();

        // If any step fails, the file is closed and memoryBuffer is not assigned, so the null
        // checks elsewhere skip writing while it is null.
        try {
            memoryMappedFile = new RandomAccessFile(getNewLogFile(), "rw");
            if (memoryMappedFile != null) {
                memoryFileChannel = memoryMappedFile.getChannel();
                if (memoryFileChannel != null) {
                    // FileChannel.map grows the file to maxFileSize bytes if it is shorter, so
                    // after mapping the file has that length.
                    memoryBuffer = memoryFileChannel.map(
                            FileChannel.MapMode.READ_WRITE, 0, maxFileSize
                    );
                    LogUtil.d("initMMapToFile success!");
                }
            }
        } catch (FileNotFoundException e) {
            quitClose(memoryMappedFile);
            e.printStackTrace();
        } catch (IOException e) {
            quitClose(memoryMappedFile);
            e.printStackTrace();
        } catch (Exception e) {
            quitClose(memoryMappedFile);
            e.printStackTrace();
        }
    }

    /**
     * Closes the file and only prints an IOException, so callers carry on after cleanup.
     */
    protected void quitClose(RandomAccessFile r) {
        if (r != null) {
            try {
                r.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public String appendLog(String content) {
        // Stays empty unless a backup is written; when there are two backups in one call, the
        // caller gets the name of the first.
        String newFileName = "";
        if (memoryBuffer != null) {
            // The fit test uses the plain content's byte length, and the strict > 0 means an event
            // that exactly fills the rest still forces a switch; for example, remaining 100 with
            // 100 bytes gives remain 0.
            int remain = memoryBuffer.remaining() - content.getBytes().length;
            if (remain > 0) {
                // 当前要追加到文件的大小还在当前队列的容量内，不用切换文件
                LogUtil.d("appendLogToMMap remain has content");
                LogUtil.d("content = %s length = %d", content, content.length());
                memoryBuffer.put(EncryptUtil.encryptEvent(content.getBytes()));
                LogUtil.d("buffer position = %d", memoryBuffer.position());
            } else {
                LogUtil.d("appendLogToMMap no content any more");
                // 当前要追加的长度已经超出了当前队列的容量，要切换文件，先把当前文件做备份
                if (memoryBuffer.remaining() < maxFileSize) {
                    newFileName = getBackupFile(this.filePath);
                    // 把当前mmap文件中的数据写进备份文件
                    writeContentToBackupFile(this.filePath, newFileName);
                }
                // 重置mmap的position
                memoryBuffer.clear();
                // Putting maxFileSize zero bytes wipes old events from the mapped file, and the
                // second clear rewinds position to 0 for the next put.
                memoryBuffer.put(new byte[maxFileSize]).clear();

                if (content.getBytes().length > maxFileSize) {// 如果追加的日志超过最大值，截到最后一个完整的事件后备份
                    // Cut after the last '}' within the first maxFileSize bytes. Example:
                    // maxFileSize 10 and content "{a}{bb}{ccc}" give prefix "{a}{bb}{cc", last '}'
                    // at 6, so p = 7. With no '}', p is 0 and nothing is written. The rest of the
                    // content is dropped.
                    int p = new String(content.getBytes(), 0, maxFileSize, StandardCharsets.ISO_8859_1).lastIndexOf("}") + 1;
                    // The backup right after this put holds only the truncated part; the buffer is
                    // then wiped, so it is empty when the method returns.
                    memoryBuffer.put(EncryptUtil.encryptEvent(content.getBytes()), 0, p);
                    String fileName = getBackupFile(this.filePath);
                    writeContentToBackupFile(this.filePath, fileName);
                    memoryBuffer.clear();
                    memoryBuffer.put(new byte[maxFileSize]).clear();
                    // When both backups happen, the earlier name is returned and the second
                    // backup's name is not reported.
                    if (TextUtils.isEmpty(newFileName)) {
                        newFileName = fileName;
                    }
                } else {
                    memoryBuffer.put(EncryptUtil.encryptEvent(content.getBytes()));
                }
            }
        }
        return newFileName;
    }

    @Override
    public void backupLog() {
        super.backupLog();
        // The file is read and trimmed, and only non-blank text leads to a backup copy and a wipe
        // of the buffer.
        String mmapConent = StorageUtil.readContentFile(this.filePath).trim();
        if (memoryBuffer != null && !TextUtils.isEmpty(mmapConent) && mmapConent.length() > 0) {
            String fileName = getBackupFile(this.filePath);
            writeContentToBackupFile(this.filePath, fileName);
            // 重置mmap的position
            memoryBuffer.clear();
            memoryBuffer.put(new byte[maxFileSize]).clear();
        }
    }

    @Override
    public void destroy() {
        // Nulling the buffer first makes appendLog and deleteLog return early; closing the file
        // also closes its channel.
        memoryBuffer = null;
        quitClose(memoryMappedFile);
    }

    @Override
    public void deleteLog(String toRemove) {
        // A full buffer, with position equal to limit, or a destroyed one is left untouched.
        if (memoryBuffer == null || !memoryBuffer.hasRemaining()) return;
        // The buffer's bytes are decrypted in one call and turned into text with the platform
        // default charset.
        byte[] bytes = EncryptUtil.decryptEvent(StorageUtil.bytebuffer2ByteArray(memoryBuffer));
        String contentStr = new String(bytes);
        LogUtil.d("contentStr = %s", contentStr);
        LogUtil.d("contentStr length = %d", contentStr.length());

        LogUtil.d("############### deleteLog split ###############");
        LogUtil.d("content = %s", toRemove);
        LogUtil.d("content length = %d", toRemove.length());
        long time = System.currentTimeMillis();

        // 重置mmap的position 全部删除与下一步操作不冲突
        memoryBuffer.clear();
        memoryBuffer.put(new byte[maxFileSize]).clear();
        // String.replace removes every occurrence of toRemove, not just the first; for example,
        // "{a}{b}{a}" minus "{a}" leaves "{b}".
        if (!TextUtils.isEmpty(contentStr)) {
            contentStr = contentStr.replace(toRemove, "");
        }
        LogUtil.d("string replace time = %d", System.currentTimeMillis() - time);
        LogUtil.d("#### after replace ####");
        LogUtil.d("contentStr = %s", contentStr);
        if (contentStr != null) {
            LogUtil.d("contentStr length = %d", contentStr.length());
        }
        // The remaining text is encrypted again and written from position 0, so the position ends
        // at the length of the re-encrypted bytes.
        memoryBuffer.put(EncryptUtil.encryptEvent(contentStr.getBytes()));
    }

    /**
     * Copies the named file byte for byte to the backup path and overwrites any file already
     * there; blank names or a missing or empty source do nothing.
     */
    protected void writeContentToBackupFile(String orignalFile, String backUpFileName) {
        if (TextUtils.isEmpty(orignalFile) || TextUtils.isEmpty(backUpFileName)) {
            return;
        }
        File orignalMappedFile = new File(orignalFile);
        if (!orignalMappedFile.exists() || orignalMappedFile.length() == 0) {
            return;
        }

        FileChannel in = null;
        FileChannel out = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            File file = new File(orignalFile);
            File newFile = new File(backUpFileName);
            fis = new FileInputStream(file);
            fos = new FileOutputStream(newFile);
            in = fis.getChannel();
            out = fos.getChannel();
            LogUtil.d("writeContentToBackupFile in.size = %d", in.size());
            LogUtil.d("writeContentToBackupFile s.length = %d", file.length());

            // Transfers in.size() bytes from offset 0, so any zero padding in the file is copied
            // as well.
            in.transferTo(0, in.size(), out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Failures are only printed and not rethrown, so callers go on to wipe the buffer
            // either way.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
