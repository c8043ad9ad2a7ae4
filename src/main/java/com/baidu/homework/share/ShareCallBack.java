package com.baidu.homework.share;

import android.view.View;

/** Hears a click on an item of the share panel; position indexes the list the panel was given. */
public interface ShareCallBack {
    void onItemClick(View view, int position);
}
