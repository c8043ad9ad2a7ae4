/*
 * Exercises the permission flow with RECORD_AUDIO. When the permission is not held,
 * PermissionCheck opens PermissionProcessRequireActivity, and its onRequestPermissionsResult
 * routes to the granted or the denied action. When the permission is already held, it answers at
 * once without opening a screen. The startup gate runs PermissionRequireDaemonThread, which opens
 * PermissionRequireActivity and signals a shared lock when done; its flags then tell pass or exit.
 */
package com.dradenor.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionCheckTest {
    private static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the granted action; stays null when that action is never called.
     */
    private List<String> granted;
    private List<String> denied;

    /**
     * Requests the permission, checks that a screen was started and that it asked the system for
     * RECORD_AUDIO, and returns the screen's controller.
     */
    private ActivityController<PermissionProcessRequireActivity> requestAudio() {
        PermissionCheck.checkPermission(app, new a<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                granted = data;
            }
        }, new a<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                denied = data;
            }
        }, AUDIO);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the permission screen is opened", started);
        ActivityController<PermissionProcessRequireActivity> controller =
                Robolectric.buildActivity(PermissionProcessRequireActivity.class, started).setup();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        return controller;
    }

    @Test
    public void screenOpensAndReportsTheGrant() {
        PermissionProcessRequireActivity activity = requestAudio().get();
        // The grant is applied to the app before the result is delivered, so any recheck of the
        // permission sees it held.
        shadowOf(app).grantPermissions(AUDIO);
        activity.onRequestPermissionsResult(1, AUDIO, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted.size());
        // On a grant, the denied action is never called.
        assertNull(denied);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalReachesTheDeniedAction() {
        PermissionProcessRequireActivity activity = requestAudio().get();
        activity.onRequestPermissionsResult(1, AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.RECORD_AUDIO, denied.get(0));
        assertNull(granted);
    }

    @Test
    public void heldPermissionAnswersWithoutScreen() {
        shadowOf(app).grantPermissions(AUDIO);
        PermissionCheck.checkPermission(app, new a<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                granted = data;
            }
        }, null, AUDIO);
        // granted is set synchronously inside checkPermission, with no looper idle needed.
        assertNotNull(granted);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startupGateReportsPassAndExit() throws Exception {
        assertTrue(gate(true, false).isPermissionPass());
        // Turning the device while the dialog is open is no answer.
        assertTrue(gate(true, true).isPermissionPass());
        // The screen is closed without an answer, which means no pass and a request to exit.
        PermissionRequireDaemonThread closed = gate(false, false);
        assertFalse(closed.isPermissionPass());
        assertTrue(closed.isNeedExit());
    }

    /**
     * Runs the daemon thread; the screen, turned first if asked, either answers with the grant or
     * is closed unanswered.
     */
    private PermissionRequireDaemonThread gate(boolean answer, boolean rotate) throws Exception {
        Object lock = new Object();
        // The lock is shared with the thread, which notifies on it when the gate decides.
        PermissionRequireDaemonThread thread = new PermissionRequireDaemonThread(app, lock, AUDIO, PermissionRequireActivity.class);
        thread.start();
        Intent started = null;
        // Waits up to about 2 s for the thread to start the screen.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        ActivityController<PermissionRequireActivity> controller = Robolectric.buildActivity(PermissionRequireActivity.class, started).setup();
        if (rotate) {
            // Recreates the activity, as a rotation does, before answering.
            controller.recreate();
        }
        if (answer) {
            shadowOf(app).grantPermissions(AUDIO);
            controller.get().onRequestPermissionsResult(1, AUDIO, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            // Tears the screen down without any permission result.
            controller.pause().stop().destroy();
        }
        synchronized (lock) {
            // A bounded wait: it returns on notify or after 2 s, and the flags are read either
            // way.
            lock.wait(2000);
        }
        thread.exit();
        return thread;
    }
}
