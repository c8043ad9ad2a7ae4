/*
 * Resolves hybrid action names to fully qualified class-name strings through a static lookup
 * table. The constructor fills the table, so findAction returns null for every name until an
 * instance has been created. It also returns null for any name that was never registered.
 */
package com.dradenor.annotation;

import java.util.HashMap;

public final class ZYBActionFinder_IMPLHybridImpl implements WebActionContainer.IActionFinder{

    /**
     * The map is static, so all instances share one table, and each construction rewrites the same
     * eleven entries with identical values.
     */
    private static final HashMap<String, String> annoCaches = new HashMap<String, String>();

    public ZYBActionFinder_IMPLHybridImpl() {
        annoCaches.put("commonHideTitleBar", "com.syronix.xiaolushizi.hybrid.CommonHideTitleBarAction");
        annoCaches.put("bbsz_login", "com.syronix.xiaolushizi.hybrid.GTLoginAction");
        annoCaches.put("liveOpenWxApplet", "com.syronix.xiaolushizi.hybrid.LiveOpenWxAppletAction");
        annoCaches.put("common", "com.syronix.xiaolushizi.hybrid.GTCommonAction");
        annoCaches.put("APPJumpProtocol", "com.syronix.xiaolushizi.hybrid.GTAPPJumpProtocolAction");
        annoCaches.put("bbsz_share", "com.syronix.xiaolushizi.hybrid.GTShareAction");
        annoCaches.put("getuserinfo", "com.syronix.xiaolushizi.hybrid.GTGetUserInfoAction");
        annoCaches.put("paysupportcommon", "com.syronix.xiaolushizi.hybrid.OVMSupportAction");
        annoCaches.put("core_cocos", "com.syronix.xiaolushizi.hybrid.CoreCocosAction");
        annoCaches.put("is_login", "com.syronix.xiaolushizi.hybrid.GTIsLoginAction");
        annoCaches.put("goBindPhone", "com.syronix.xiaolushizi.hybrid.GoBindPhoneAction");
    }

    @Override
    public String findAction(String name) {
        // The lookup is an exact, case-sensitive key match, and HashMap.get returns null on a
        // miss.
        return annoCaches.get(name);
    }
}
