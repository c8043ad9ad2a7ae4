package com.baidu.homework.share;

/** Given to a ContentListener that took over a share: it goes on with the share or reports an error. */
public interface ShareContinueAction {
    void onContinueShare(ShareUtils.ShareBuilder builder, int channelType);

    void onError();
}
