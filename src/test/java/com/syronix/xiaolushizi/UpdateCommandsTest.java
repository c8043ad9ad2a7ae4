/*
 * Tests the in-app update path against a fake APK served under /update/. updatePackage downloads
 * it, sends progress and success or error callbacks to the script, and starts an installer intent
 * for the saved file. The test also pauses and resumes a download with changeDownLoadApkState, and
 * checks that downloadAPK hands the link to a VIEW intent.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.dradenor.net.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateCommandsTest extends StartedApp {
    /**
     * 20000 bytes of 'p' with a leading 'P', so a truncated or shifted file fails the byte
     * comparison.
     */
    private final byte[] apk = new byte[20000];

    @Override
    void serve() {
        Arrays.fill(apk, (byte) 'p');
        apk[0] = 'P';
        // Only paths ending in /game.apk get the body; any other path under /update/, such as
        // missing.apk, gets a 404 that drives the error callback.
        server.handle("/update/", request -> request.path.endsWith("/game.apk")
                ? new LoopbackServer.Answer(200, "application/vnd.android.package-archive", apk)
                : LoopbackServer.Answer.status(404));
        // External storage reads as mounted for every test in this class.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Expects a VIEW intent with the package-archive type, and exactly one file in
     * files/package/apk. That file's name must end the intent data and its bytes must equal apk.
     */
    private void assertInstallerStarted() throws Exception {
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File[] saved = new File(app.getFilesDir(), "package/apk").listFiles();
        assertEquals(1, saved.length);
        assertTrue(install.getDataString().endsWith(saved[0].getName()));
        assertArrayEquals(apk, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void updateDownloadsWithProgressAndInstalls() throws Exception {
        String base = "http://" + server.hostAndPort() + "/update/";
        call("updatePackage", "{\"apkUrl\":\"" + base + "game.apk\"}");
        answer("DownloadAPKSuccessCallback");
        // The last progress value must be 100, and the error callback (spelled
        // DownloadAPKErroeCallback) must never have been sent.
        assertEquals(100, answer("DownloadAPKProgressCallback").getIntValue("progress"));
        assertFalse(sent("DownloadAPKErroeCallback"));
        assertInstallerStarted();

        script.clear();
        // This time the command goes through CocosBridge.callNative, followed by a 500 ms sleep,
        // before state 2 is applied. With state 2 no installer may start and no success may be
        // sent; state 0 must then end with the installer.
        CocosBridge.callNative("updatePackage", "{\"apkUrl\":\"" + base + "game.apk\"}");
        Thread.sleep(500);
        call("changeDownLoadApkState", "{\"downLoadState\":2}");
        assertNull(started());
        assertFalse(sent("DownloadAPKSuccessCallback"));
        call("changeDownLoadApkState", "{\"downLoadState\":0}");
        assertInstallerStarted();

        script.clear();
        // After a 404 download, state 1 must not start any activity.
        call("updatePackage", "{\"apkUrl\":\"" + base + "missing.apk\"}");
        answer("DownloadAPKErroeCallback");
        assertFalse(sent("DownloadAPKSuccessCallback"));
        call("changeDownLoadApkState", "{\"downLoadState\":1}");
        assertNull(started());

        // The link must reach the VIEW intent unchanged.
        call("downloadAPK", "{\"url\":\"" + base + "game.apk\"}");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "game.apk", browser.getDataString());
    }
}
