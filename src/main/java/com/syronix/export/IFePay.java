/*
 * App-supplied pay service: onFePayAction starts a page's pay request, and onFePayActivityResult
 * is handed the host activity's results.
 */
package com.syronix.export;

import android.app.Activity;
import android.content.Intent;

public interface IFePay {
    void onFePayAction(Activity activity, FePayBean payBean, IFePayCallback callback);

    void onFePayActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
