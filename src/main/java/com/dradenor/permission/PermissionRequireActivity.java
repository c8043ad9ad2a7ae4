package com.dradenor.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * The start-up permission screen, run in the ":permission" process. It asks for the permissions
 * and answers PermissionRequireDaemonThread through the ResultReceiver: pass, denied, or exit when
 * it is closed without an answer. A configuration change recreates it without an answer.
 */
public class PermissionRequireActivity extends Activity {
    static final String KEY_PERMISSIONS = "KEY_PERMISSIONS";
    static final String KEY_RECEIVER = "KEY_RECEIVER";
    static final int RESULT_PASS = 1;
    static final int RESULT_DENIED = 2;
    static final int RESULT_EXIT = 3;
    private static final int REQUEST_CODE = 1;

    private ResultReceiver mReceiver;
    private String[] mPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        mReceiver = getIntent().getParcelableExtra(KEY_RECEIVER);
        if (mPermissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            answer(mPermissions == null || PermissionCheck.strictCheck(this, mPermissions) ? RESULT_PASS : RESULT_DENIED);
            finish();
            return;
        }
        // A screen recreated by a configuration change still has its request open.
        if (savedInstanceState == null) {
            requestPermissions(mPermissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        answer(PermissionCheck.strictCheck(this, mPermissions) ? RESULT_PASS : RESULT_DENIED);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (!isChangingConfigurations()) {
            answer(RESULT_EXIT);
        }
        super.onDestroy();
    }

    private void answer(int result) {
        if (mReceiver != null) {
            mReceiver.send(result, null);
            mReceiver = null;
        }
    }
}
