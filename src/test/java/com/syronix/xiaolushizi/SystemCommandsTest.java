/*
 * Drives the started app through named bridge commands with JSON arguments and checks what each
 * one visibly does. It covers the intents that system actions start, the screen orientation the
 * app requests, installed-app lookups through the shadow package manager, a clipboard round trip,
 * image files written to the public pictures folder, and the visibility of the splash views on the
 * root layout. The helpers call, started, answer and app come from the StartedApp base.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SystemCommandsTest extends StartedApp {

    @Test
    public void systemActionsStartTheirScreens() {
        // Each action is checked right after its own call, so every assertion pairs with the
        // intent that the preceding command produced; keep the calls and checks interleaved in
        // this order.
        call("callPhone", "{\"phoneNum\":\"10086\"}");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        call("gotoSysSetting", "{}");
        assertEquals(Settings.ACTION_SETTINGS, started().getAction());
        call("openOtherApp", "{\"url\":\"weixin://\"}");
        assertEquals("weixin://", started().getDataString());
        // download_url is passed but the check is on the market details URI built from
        // package_name alone; for com.example.game it ends in id=com.example.game.
        call("openSystemShop", "{\"package_name\":\"com.example.game\",\"download_url\":\"http://127.0.0.1/a.apk\"}");
        assertEquals("market://details?id=com.example.game", started().getDataString());
        call("openAppMarketFeedback", "{\"package_name\":\"com.example.game\"}");
        assertEquals("market://details?id=com.example.game", started().getDataString());

        // The two orientation commands run in sequence, so the second assertion shows the
        // requested value really changes and is not just a default.
        call("getShuPing", "{}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
        call("getHenPing", "{}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
    }

    @Test
    public void installedAppsAreSeen() {
        // Both lookups must be false before anything is installed, so the later true result can
        // only come from the installPackage call.
        assertFalse(CocosBridge.checkOtherAppIsInstall("com.example.other"));
        assertFalse(CocosBridge.checkAliPayInstalled());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        assertTrue(CocosBridge.checkOtherAppIsInstall("com.example.other"));
    }

    @Test
    public void pasteBoardPicturesAndSplash() throws Exception {
        // After JSON decoding, the text holds an apostrophe and two double quotes, so the
        // callback's text field must come back with those quotes intact.
        call("writeToPasteBoard", "{\"text\":\"it's \\\"7\\\"\"}");
        call("readFromPasteBoard", "{}");
        assertEquals("it's \"7\"", answer("readFromPasteBoardCallback").getString("text"));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The assertion below expects the part after the data-URI prefix, AAEC, to decode to the
        // three bytes 0, 1, 2, and the pictures folder to hold exactly one file at this point.
        call("saveBase64Img", "{\"content\":\"data:image/png;base64,AAEC\"}");
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{0, 1, 2}, Files.readAllBytes(saved[0].toPath()));
        File shot = new File(app.getFilesDir(), "shot.png");
        Files.write(shot.toPath(), new byte[]{7});
        // SaveImageFile must put a copy under the same file name, shot.png, in the pictures
        // folder, with its single byte 7.
        call("SaveImageFile", "{\"filePath\":\"" + shot + "\"}");
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(new File(pictures, "shot.png").toPath()));
        // Content that is not base64 must not escape the command as an exception; the only visible
        // result is the failure toast.
        call("saveBase64Img", "{\"content\":\"not base64!\"}");
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

        ViewGroup root = app.getRootLayout();
        // The splash is taken as the root layout's last child before hideSplash. showSplashVideo
        // then makes a new last child, which is why the video view is looked up again after that
        // call.
        View splash = root.getChildAt(root.getChildCount() - 1);
        call("hideSplash", "{}");
        assertEquals(View.GONE, splash.getVisibility());
        call("showSplashVideo", "{}");
        View video = root.getChildAt(root.getChildCount() - 1);
        assertEquals(View.VISIBLE, video.getVisibility());
        call("hideSplashVideo", "{}");
        assertEquals(View.GONE, video.getVisibility());
    }
}
