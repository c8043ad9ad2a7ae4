/*
 * Stand-in for ARouter's init class under its shrunk name (a.d(Application) = ARouter init).
 * Routes are not scanned from dex files here; the app registers its services with
 * com.dradenor.router.ServiceFactory.
 */
package com.alibaba.android.arouter.c;

import android.app.Application;

public class a {

    private static volatile Application sApplication;

    public static synchronized void d(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        sApplication = application;
    }
}
