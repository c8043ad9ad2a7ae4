package com.yanzhenjie.permission;

/** Stand-in for AndPermission's request screen; only its (obfuscated) request listener is used. */
public final class PermissionActivity {
    private PermissionActivity() {
    }

    /** Called once the system permission request has answered. */
    public interface a {
        void a();
    }
}
