/* Stand-in for the QQ open SDK (not served): the listener that hears a QQ share's result. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
