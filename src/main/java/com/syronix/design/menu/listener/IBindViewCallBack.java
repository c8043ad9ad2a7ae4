package com.syronix.design.menu.listener;

import android.widget.TextView;

/** Lets the caller dress each menu item's view after it is bound to its data. */
public interface IBindViewCallBack {
    void onBindView(TextView itemView, IItemData item, int position);
}
