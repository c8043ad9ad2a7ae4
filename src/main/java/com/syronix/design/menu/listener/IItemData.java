package com.syronix.design.menu.listener;

import java.util.List;

/** An entry of a menu or picker list, with its children (or null). */
public interface IItemData {
    List<? extends IItemData> getIItemData();

    boolean getItemSelected();

    void setItemSelected(boolean isItemSelected);

    int getItemId();

    String getItemText();

    void setItemText(String itemText);
}
