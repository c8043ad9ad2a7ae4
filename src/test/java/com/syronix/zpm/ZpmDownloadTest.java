/*
 * Drives ZPM and CacheDownloader against a LoopbackServer that ZpmServer serves from a temporary
 * folder. setUp initialises the app, starts the server, and enables and initialises the ZPM
 * singleton. Each test writes its module files into that folder and starts a query or a priority
 * task. It then waits with await, which pumps the main looper, until the shared Callback records a
 * result. The cases cover a registered module, an unregistered module with its own path, an
 * archive rebuilt from a diff, a hash mismatch, and two requests for one module.
 */
package com.syronix.zpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.homework.base.INetConfig;
import com.baidu.homework.base.InitApplication;
import com.syronix.threadpool.TaskExecutors;
import com.syronix.zpm.bean.QueryConfig;
import com.syronix.zpm.bean.Record;
import com.syronix.zpm.bean.ZPMBean;
import com.syronix.zpm.router.CacheDownloader;
import com.syronix.zpm.router.callback.IZPMProvider;
import com.syronix.zpm.router.callback.QueryCallback;
import com.syronix.zpm.router.callback.ZPMProgressListener;
import com.syronix.zpm.server.ZpmServer;
import com.dradenor.net.server.LoopbackServer;
import com.syronix.zpm.utils.CacheFileUtil;
import com.syronix.zpm.utils.Constants;
import com.syronix.zpm.utils.RecordUtils;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZpmDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File folder;
    private LoopbackServer server;
    private String host;

    /**
     * One object serves as both the query callback and the progress listener and keeps only the
     * last value of each kind. The fields are volatile because callbacks may arrive on download
     * threads while await reads them on the test thread.
     */
    static class Callback implements QueryCallback, ZPMProgressListener {
        volatile ZPMBean.Data.Module module;
        volatile String file;
        volatile long progress;
        volatile int error;
        volatile boolean success;

        public void onModuleDownloadSuccess(ZPMBean.Data.Module model) { module = model; }
        /**
         * Both progress callbacks write the same field, so a test sees whichever reported last.
         */
        public void progressChanged(long process, long total) { progress = process; }
        public void onFileDownloadSuccess(String filePath) { file = filePath; }
        public void onError(int code, String message) { error = code; }
        public void onProgress(long process, long total) { progress = process; }
        public void onSuccess() { success = true; }
    }

    @Before
    public void setUp() throws Exception {
        new InitApplication(RuntimeEnvironment.getApplication(), new InitApplication.AbsAppCallback() {
            public INetConfig getNetConfig() { return null; }
            public Activity getTopActivity() { return null; }
            public String getAdid() { return ""; }
            public String getAppId() { return "shizi"; }
            public String getChannel() { return "test"; }
            public String getCuid() { return "cuid"; }
            public String getDid() { return ""; }
            public int getVersionCode() { return 1; }
            public String getVersionName() { return "1.0"; }
            public boolean isQaOrDebug() { return false; }
            public boolean isReleased() { return false; }
        });
        folder = tmp.newFolder("server");
        // Port 0 lets the system pick a free port; hostAndPort then gives the port actually bound.
        server = LoopbackServer.start(0).pointAppHere();
        ZpmServer.serve(server, folder);
        host = "http://" + server.hostAndPort();
        // ZPM is a singleton, so each test enables and initialises the same instance again.
        ZPM.getInstance().enable(true);
        ZPM.getInstance().init(new IZPMProvider() {
            public String getAppVersion() { return "1.0"; }
            public String getHost() { return "https://zpm.test"; }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times with 20 ms sleeps (about 6 s plus idle time), idling the main looper
     * each pass so callbacks posted there can run. The final assertion turns a timeout into a
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Builds a one-entry tar in memory. The entry size must match the bytes written, because
     * TarArchiveOutputStream checks it on closeArchiveEntry. The stream is closed before
     * toByteArray so the end-of-archive blocks are included.
     */
    private static byte[] tar(String name, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            TarArchiveEntry entry = new TarArchiveEntry(name);
            entry.setSize(bytes.length);
            tar.putArchiveEntry(entry);
            tar.write(bytes);
            tar.closeArchiveEntry();
        }
        return out.toByteArray();
    }

    /**
     * Lowercase hex MD5: "%02x" formats a negative byte as its unsigned value, so each byte gives
     * two digits and the result has 32 characters.
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The OAID certificate's way: the route table is synced, the module downloaded, checked and reported. */
    @Test
    public void registeredModuleIsSyncedDownloadedAndReported() throws Exception {
        Files.write(new File(folder, "bbsz_oaid_cert.pem").toPath(), "CERT".getBytes(StandardCharsets.UTF_8));
        Callback callback = new Callback();

        ZPM.getInstance().queryRegistModuleWithConfig("bbsz_oaid_cert", callback);

        await(() -> callback.file != null);
        assertEquals("bbsz_oaid_cert", callback.module.moduleName);
        assertEquals("CERT", new String(Files.readAllBytes(new File(callback.file).toPath()), StandardCharsets.UTF_8));
        // The record's FINISHED status can arrive after the file callback, so it needs its own
        // wait.
        await(() -> RecordUtils.query("bbsz_oaid_cert").status == Record.FINISHED);
    }

    @Test
    public void unregisteredModuleIsDownloadedToItsPathAndUnpacked() throws Exception {
        // The entry is game/a.txt and the target is out/game.tar, so the expected unpacked path is
        // out/game/ plus the entry's own game/ prefix: out/game/game/a.txt.
        byte[] game = tar("game/a.txt", "A");
        Files.write(new File(folder, "game.tar").toPath(), game);
        QueryConfig config = new QueryConfig();
        config.name = "game";
        config.filePath = new File(tmp.getRoot(), "out/game.tar").getPath();
        Callback callback = new Callback();

        ZPM.getInstance().queryUnRegistModuleWithConfig(config, callback);

        await(() -> callback.file != null);
        assertEquals(config.filePath, callback.module.filePath);
        assertEquals(config.filePath, callback.file);
        // The last progress value must equal the whole archive length.
        assertEquals(game.length, callback.progress);
        assertEquals("A", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/game/game/a.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** The full file is not served here, so only the diff against the old archive can build it. */
    @Test
    public void newArchiveIsBuiltFromDiffAndUnpacked() throws Exception {
        byte[] oldTar = tar("patchmod/b.txt", "old text");
        byte[] newTar = tar("patchmod/b.txt", "new text, longer");
        String oldHash = md5(oldTar);
        String newHash = md5(newTar);
        Files.write(new File(folder, "patchmod.tar").toPath(), newTar);
        // The server also serves the old archive under its hash-qualified name, and the module
        // directory gets a local copy named OLDHASH.tar for the diff to apply to.
        Files.write(new File(folder, "patchmod." + oldHash + ".tar").toPath(), oldTar);
        File moduleDir = CacheFileUtil.getModuleDir("patchmod");
        moduleDir.mkdirs();
        Files.write(new File(moduleDir, oldHash + ".tar").toPath(), oldTar);
        Record record = new Record();
        record.name = "patchmod";
        record.upversion = 2;
        record.diffMode = 1;
        record.status = Record.DOWNLOAD_AT_ONCE;
        record.url = host + "/gone/patchmod." + newHash + ".tar";
        record.hash = newHash;
        record.size = newTar.length;
        // The diff URL names the new hash, then the old hash: patchmod.NEWHASH.OLDHASH.diff.
        record.dUrl = host + "/zpm/file/patchmod." + newHash + "." + oldHash + ".diff";
        Callback callback = new Callback();

        // The record is built by hand and handed straight to a downloader on its own serial
        // executor, without a route-table sync.
        new CacheDownloader(TaskExecutors.createSerial("test", 6)).executePriorityTask(record, callback);

        // Waits for either outcome, so a failed download shows as a failed assertion and not as a
        // timeout.
        await(() -> callback.success || callback.error != 0);
        assertTrue(callback.success);
        // The rebuilt archive is stored as NEWHASH.tar and unpacked under NEWHASH/.
        assertArrayEquals(newTar, Files.readAllBytes(new File(moduleDir, newHash + ".tar").toPath()));
        assertEquals("new text, longer", new String(Files.readAllBytes(new File(moduleDir, newHash + "/patchmod/b.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(Record.FINISHED, RecordUtils.query("patchmod").status);
    }

    @Test
    public void fileWithOtherHashIsRejected() throws Exception {
        byte[] bytes = "payload".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(folder, "badmod.bin").toPath(), bytes);
        Record record = new Record();
        record.name = "badmod";
        record.status = Record.DOWNLOAD_AT_ONCE;
        // The URL carries the real MD5 of the bytes, while record.hash is the MD5 of "other", so
        // the downloaded file cannot match.
        record.url = host + "/zpm/file/badmod." + md5(bytes) + ".bin";
        record.hash = md5("other".getBytes(StandardCharsets.UTF_8));
        Callback callback = new Callback();

        new CacheDownloader(TaskExecutors.createSerial("test", 6)).executePriorityTask(record, callback);

        await(() -> callback.success || callback.error != 0);
        assertEquals(Constants.HASH_ERROR, callback.error);
        // The rejected file must not stay in the module directory under its own hash name.
        assertFalse(new File(CacheFileUtil.getModuleDir("badmod"), md5(bytes) + ".bin").exists());
        assertEquals(Record.ERROR, RecordUtils.query("badmod").status);
    }

    /** A second request for a module being downloaded is not dropped: it hears the same result. */
    @Test
    public void secondRequestForSameModuleAlsoHearsResult() throws Exception {
        byte[] bytes = "twice".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(folder, "twice.bin").toPath(), bytes);
        Record record = new Record();
        record.name = "twice";
        record.status = Record.DOWNLOAD_AT_ONCE;
        record.url = host + "/zpm/file/twice." + md5(bytes) + ".bin";
        record.hash = md5(bytes);
        Callback first = new Callback();
        Callback second = new Callback();
        CacheDownloader downloader = new CacheDownloader(TaskExecutors.createSerial("test", 6));

        downloader.executePriorityTask(record, first);
        // The clone gives the second request a separate Record with the same name; both callbacks
        // must report success.
        downloader.executePriorityTask(Record.clone(record), second);

        await(() -> first.success && second.success);
    }
}
