/*
 * Plain holder for one share item: a channel number, label text and drawable id, exposed through
 * the ShareItemData getters and setters. Text defaults to empty, the drawable id to -1 and the
 * channel to 0, and the setters store values as given, including null text.
 */
package com.baidu.homework.share;

public class ShareCommItemBean implements ShareItemData {
    private int shareChannel;
    private String itemText = "";
    private int itemDrawableId = -1;

    @Override
    public int getShareChannel() {
        return this.shareChannel;
    }

    @Override
    public int getShareItemDrawableId() {
        return this.itemDrawableId;
    }

    @Override
    public String getShareItemText() {
        return this.itemText;
    }

    @Override
    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    @Override
    public void setShareItemDrawableId(int itemDrawableId) {
        this.itemDrawableId = itemDrawableId;
    }

    @Override
    public void setShareItemText(String itemText) {
        this.itemText = itemText;
    }
}
