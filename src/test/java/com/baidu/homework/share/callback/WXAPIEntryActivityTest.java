package com.baidu.homework.share.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXAPIEntryActivityTest {

    /** WeChat's answer as it reaches an entry screen: the SDK's message intent plus WeChat's token. */
    private WXAPIEntryActivity deliver(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXAPIEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", args.token);
        return Robolectric.buildActivity(WXAPIEntryActivity.class, intent).setup().get();
    }

    @Test
    public void shareAnswerReachesShareListener() {
        final List<Integer> heard = new ArrayList<>();
        WXAPIEntryActivity.setWXShareUtil(new WXAPIEntryActivity.OnWXEntryListener() {
            @Override
            public void onSuccess() {
                heard.add(0);
            }

            @Override
            public void onFail(int errCode) {
                heard.add(errCode);
            }
        });
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(deliver(ok).isFinishing());
        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        deliver(cancel);
        assertEquals("[0, -2]", heard.toString());
    }
}
