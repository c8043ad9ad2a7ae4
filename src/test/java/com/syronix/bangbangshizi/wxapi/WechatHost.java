package com.syronix.bangbangshizi.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;

/** WeChat's part as the host has it, for the tests and the start command. */
public class WechatHost {
    /**
     * Installs WeChat with the signature its SDK checks, and in its metadata its pay screen and the open SDK version
     * it supports (the SDK's own, as a current WeChat carries).
     */
    public static void install(Context context) throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.PayEntry");
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    /** Sends WeChat's answer to the entry screen as the SDK's message intent, with WeChat's token. */
    public static boolean answer(Context context, BaseResp resp, Class<? extends Activity> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        return MMessageActV2.send(context, args);
    }
}
