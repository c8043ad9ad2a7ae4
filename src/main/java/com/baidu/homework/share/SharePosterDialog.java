package com.baidu.homework.share;

import android.app.Dialog;
import android.content.Context;

/** A dialog for sharing a poster, bound to the ShareUtils that shares it. */
public class SharePosterDialog extends Dialog {
    private final ShareUtils shareUtils;

    public SharePosterDialog(Context context, ShareUtils shareUtils) {
        super(context);
        this.shareUtils = shareUtils;
    }
}
