/*
 * Share service: it runs a CoreShareWebAction share and reports the outcome through
 * IShareCallback.
 */
package com.syronix.export;

import android.app.Activity;

import com.syronix.action.core.CoreShareWebAction;

public interface IShare {
    void commonShare(Activity activity, CoreShareWebAction.CommonShareBean bean, IShareCallback callback);
}
