/*
 * Checks how WXEntryActivity handles WeChat answers. A login answer stores its code in IWechatSdk
 * and is passed on to the game script, while a share answer goes only to the listener set on
 * WXAPIEntryActivity. setUp builds the app's init and bridge state and collects every script line
 * the bridge evaluates into script. deliver() turns a response into the intent WeChat would send,
 * launches the entry screen with it and drains the main looper. IWechatSdk's static fields carry
 * over between deliveries, so each later answer checks that they are overwritten.
 */
package com.syronix.bangbangshizi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.share.callback.WXAPIEntryActivity;
import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.IWechatSdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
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
public class WXEntryActivityTest {
    private final List<String> script = new ArrayList<>();

    @Before
    public void setUp() {
        new InitApplication(RuntimeEnvironment.getApplication(), null);
        CocosBridge.onCreator(Robolectric.buildActivity(AppActivity.class).get());
        Cocos2dxJavascriptJavaBridge.setScriptListener(script::add);
    }

    /** WeChat's answer as it reaches the entry screen: the SDK's message intent plus WeChat's token. */
    private WXEntryActivity deliver(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(WechatHost.answer(app, resp, WXEntryActivity.class));
        // answer() only starts an activity; the intent it started is taken from the shadow
        // application and fed to a real build of the screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start and resume so the screen handles the intent; idling
        // afterwards runs anything it posted to the main thread.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginAnswerSetsCodeAndTellsScript() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de";
        assertTrue(deliver(resp).isFinishing());
        assertEquals("c0de", IWechatSdk.code);
        assertTrue(IWechatSdk.isGetCode);
        // The newest line is the one this answer produced; it must call wechatLoginCallback and
        // carry the code.
        String line = script.get(script.size() - 1);
        assertTrue(line, line.contains("('wechatLoginCallback','") && line.contains("c0de"));

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        deliver(denied);
        // A denied login clears the code and flag left by the first answer, and the script line
        // carries the denied error code, -4.
        assertNull(IWechatSdk.code);
        assertFalse(IWechatSdk.isGetCode);
        assertTrue(script.get(script.size() - 1).contains("-4"));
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
        // onSuccess records 0 and onFail records the error code, so the cancel shows as -2. The
        // empty script shows that neither share answer reached the game script.
        assertEquals("[0, -2]", heard.toString());
        assertTrue(script.isEmpty());
    }
}
