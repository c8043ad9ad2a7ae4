/*
 * Exercises MMapWriter with a 40-byte mapped file. appendLog returns an empty string while the
 * event fits; on overflow it returns the path of a backup file holding the earlier content and
 * keeps the new event in the mapped file. Files are encrypted, so read decrypts them, and trim
 * drops the trailing newline and zero fill.
 */
package com.syronix.rlog.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syronix.rlog.utils.EncryptUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MMapWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Decrypts a stored file as UTF-8 and trims it, so the zero-filled rest of the mapped file and
     * trailing newlines do not affect comparisons.
     */
    private static String read(String path) throws Exception {
        return new String(EncryptUtil.decryptEvent(Files.readAllBytes(new File(path).toPath())), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void fullBufferIsBackedUpFromTheMappedFileAndCleared() throws Exception {
        File dir = tmp.newFolder();
        MMapWriter writer = new MMapWriter(dir, 40);
        // The first event is 27 bytes in UTF-8, 9 ASCII bytes plus six Chinese characters at 3
        // each, so it fits in 40.
        assertEquals("", writer.appendLog("{\"n\":\"一二三四五六\"}\n"));
        // Adding 15 more bytes makes 42, over 40, so the first event goes to a backup.
        String backup = writer.appendLog("{\"n\":\"七八\"}\n");
        // The backup is written in the same directory as the mapped file.
        assertTrue(new File(backup).getParent().equals(dir.getPath()));
        assertEquals("{\"n\":\"一二三四五六\"}", read(backup));
        // the mapped file now holds only the new event, the rest of it zeroed
        assertEquals("{\"n\":\"七八\"}", read(new File(dir, StorageUtil.getOrignalFileName()).getPath()));
    }

    @Test
    public void deleteLogLeavesTheOtherEventsStoredAsTheyWereWritten() throws Exception {
        File dir = tmp.newFolder();
        MMapWriter writer = new MMapWriter(dir, 40);
        writer.appendLog("{\"a\":1}\n");
        writer.appendLog("{\"b\":2}\n");
        // Only the matching event is removed; the other keeps its written form.
        writer.deleteLog("{\"a\":1}\n");
        assertEquals("{\"b\":2}", read(new File(dir, StorageUtil.getOrignalFileName()).getPath()));
    }

    @Test
    public void eventLongerThanTheFileIsCutAfterItsLastWholeEventInBytes() throws Exception {
        File dir = tmp.newFolder();
        MMapWriter writer = new MMapWriter(dir, 40);
        // 17 + 17 bytes fit in 40, the third event does not; in chars all three would fit
        String backup = writer.appendLog("{\"a\":\"一二三四\"}{\"b\":\"五六七八\"}{\"c\":\"九十\"}");
        assertEquals("{\"a\":\"一二三四\"}{\"b\":\"五六七八\"}", read(backup));
        // With no events left to save, this must not create a second backup file.
        writer.backupLog(); // nothing left to back up
        assertEquals(1, dir.listFiles((d, n) -> n.endsWith(StorageUtil.BACKUP_SUFFIX)).length);
    }
}
