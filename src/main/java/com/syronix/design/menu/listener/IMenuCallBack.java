package com.syronix.design.menu.listener;

/** Hears a menu: an item clicked, and the menu closing. */
public interface IMenuCallBack {
    void onItemClick(int position, IItemData item);

    void dismiss();
}
