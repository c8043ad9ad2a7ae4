/*
 * Checks the permission, notification-settings and camera commands. Commands go through call; when
 * the app opens an activity, the test takes its intent with started or the application shadow and
 * plays that activity's part, delivering permission results or activity results. Answers are read
 * with answer, and permissionResult clears script after each so the next read waits for a fresh
 * PermissionResult.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.dradenor.permission.PermissionProcessRequireActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PermissionCameraCommandsTest extends StartedApp {

    /**
     * Clearing after reading makes the next call wait for a new PermissionResult instead of
     * returning this one.
     */
    private int permissionResult() throws InterruptedException {
        int result = answer("PermissionResult").getIntValue("result");
        script.clear();
        return result;
    }

    @Test
    public void permissionChecksAnswerGrantedOrDenied() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Without the permission the app opens PermissionProcessRequireActivity; the test builds
        // it from that intent and reports a denial, which answers 0.
        call("checkPermission", "{\"params\":[\"RECORD_AUDIO\"]}");
        Intent ask = shadowOf(application).getNextStartedActivity();
        assertEquals(PermissionProcessRequireActivity.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(PermissionProcessRequireActivity.class, ask).setup().get()
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, permissionResult());

        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With every requested permission already granted the answer 1 comes without any activity
        // being opened.
        call("checkPermission", "{\"params\":[\"RECORD_AUDIO\",\"WRITE_EXTERNAL_STORAGE\"]}");
        assertEquals(1, permissionResult());
        call("checkAudioPermission", "{}");
        assertEquals(1, permissionResult());
        // checkAllPermissions posts its work to the main looper; idle runs it before the result is
        // read.
        PermissionSdk.checkAllPermissions();
        idle();
        assertEquals(1, permissionResult());

        // gotoSetting answers 1 at once and opens the app's details settings; returning from
        // there, even cancelled, sends GotoSettingResult 1.
        call("gotoSetting", "{}");
        assertEquals(1, permissionResult());
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(app).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, answer("GotoSettingResult").getIntValue("result"));
    }

    @Test
    public void notificationsAreCheckedAndTheirSettingsOpened() throws Exception {
        call("checkNotificationPermission", "{}");
        assertEquals(1, answer("notificationPermissionResult").getIntValue("result"));
        script.clear();
        // Notifications start enabled, answering 1; once the shadow disables them the answer is 0.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        call("checkNotificationPermission", "{}");
        assertEquals(0, answer("notificationPermissionResult").getIntValue("result"));
        call("openNotificationPermission", "{}");
        Intent details = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The settings screen is opened for this app through a "package:" URI.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }

    @Test
    public void cameraPhotoIsSavedAndNamed() throws Exception {
        // The camera permission is granted but no activity handles the capture intent yet, so the
        // command ends with an empty image name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("startCameraTakePhoto", "{}");
        idle();
        assertEquals("", answer("CameraTakePhotoEnd").getString("imageName"));
        script.clear();
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the app start the camera intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        call("startCameraTakePhoto", "{}");
        Intent capture = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app passes the output URI in EXTRA_OUTPUT; an 8 × 8 PNG is registered there so the
        // app can read a photo after RESULT_OK.
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(app).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
        String name = answer("CameraTakePhotoEnd").getString("imageName");
        // The name is appended to the files directory path as a plain string, and the saved file
        // must be non-empty.
        assertTrue(name, name.endsWith(".jpg") && new File(app.getFilesDir() + name).length() > 0);

        script.clear();
        call("startCameraTakePhoto", "{}");
        // A cancelled capture ends with an empty image name.
        shadowOf(app).receiveResult(started(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("", answer("CameraTakePhotoEnd").getString("imageName"));
    }
}
