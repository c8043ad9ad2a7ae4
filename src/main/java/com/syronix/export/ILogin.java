/*
 * App-supplied login service: it starts a login with a request code, shows a relogin dialog, reads
 * the login state and syncs a page's state with extra JSON.
 */
package com.syronix.export;

import android.app.Activity;

import org.json.JSONObject;

public interface ILogin {
    void login(Activity activity, String from, int requestCode);

    void showReloginDialog(Activity activity, IExportCallback callback);

    boolean getLoginStatus();

    boolean syncH5LoginStatus(Activity activity, boolean login, JSONObject extra);
}
