/*
 * Stand-in for the QQ open SDK (not served). It checks whether the QQ app is installed, hands a share to it as
 * an mqqapi:// intent built from the share parameters and reads QQ's answer from the share's activity result;
 * QQ itself is another app and is not rebuilt.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static boolean sPermissionGranted;
    private final String appId;
    private final String authority;

    private Tencent(String appId, Context context, String authority) {
        this.appId = appId;
        this.authority = authority;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, context, authority);
    }

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_fri", params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_qzone", params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, String target, Bundle params, IUiListener listener, int requestCode) {
        if (!sPermissionGranted) {
            listener.onError(new UiError(-1, "permission not granted", null));
            return;
        }
        Uri.Builder uri = new Uri.Builder().scheme("mqqapi").authority("share").appendPath(target)
                .appendQueryParameter("share_id", appId).appendQueryParameter("src_type", "app");
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof List) {
                value = TextUtils.join(";", (List<?>) value);
            }
            if (value != null) {
                uri.appendQueryParameter(key, String.valueOf(value));
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("authority", authority);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ not found", e.getMessage()));
        }
    }

    /**
     * QQ's answer to a share (extras key_error_code, 0 when done, key_error_msg and key_response, JSON) goes to the
     * listener; false for a request that is not a QQ share.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Only the two share request codes are handled in this stub, so any other code gives
        // false. The QQ SDK's onActivityResultData also takes login results, which this stub never
        // passes to the listener.
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int code = data.getIntExtra("key_error_code", -1);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg"), null));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        }
        return true;
    }
}
