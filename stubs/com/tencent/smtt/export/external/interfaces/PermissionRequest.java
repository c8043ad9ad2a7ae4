package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/** Stand-in for the X5 (TBS) engine's permission request interface; the X5 engine can't be had. */
public interface PermissionRequest {
    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
