/*
 * Static entry point for sharing: it looks up the ShareUtils implementation once, when the class
 * loads, and forwards both calls to it, doing nothing when none was found.
 */
package com.brivolix.bangbangshizi.hybrid.share2;

import com.baidu.homework.common.module.ApiFinder;
import com.baidu.homework.share.ShareUtils;

public class ShareFacade {
    private static ShareUtils shareApi = ApiFinder.findApi(ShareUtils.class);

    public static void showShareDialog(ShareUtils.ShareBuilder sb) {
        if (shareApi != null) {
            shareApi.showShareDialog(sb);
        }
    }
    public static void directShare(ShareUtils.ShareBuilder sb) {
        if (shareApi != null) {
            shareApi.directShare(sb);
        }
    }
}
