package com.baidu.homework.share;

/** One item of the share panel: its channel code, icon and text. */
public interface ShareItemData {
    int getShareChannel();

    int getShareItemDrawableId();

    String getShareItemText();

    void setShareChannel(int shareChannel);

    void setShareItemDrawableId(int itemDrawableId);

    void setShareItemText(String itemText);
}
