/*
 * Checks one WeChat pay answer all the way from intent to callbacks. PayInitializer registers a
 * callback, and PayHelper gets a state listener that formats status, channel and result.
 * WechatHost.answer builds the intent that the entry screen is started with.
 */
package com.syronix.bangbangshizi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brivolix.bangbangshizi.hybrid.pay.PayInitializer;
import com.dradenor.net.TestAppInfo;
import com.syronix.pay.PayHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** WeChat hands its pay answer to WXPayEntryActivity, which passes it to PayHelper and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPayEntryActivityTest {
    @Test
    public void wechatPayAnswerReachesThePayCallbackAndTheScreenCloses() {
        TestAppInfo.install();
        List<String> payCallBack = new ArrayList<>();
        List<String> results = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        PayInitializer.init(app, payCallBack::add);
        PayHelper.getInstance().setPayState((status, channel, result) -> results.add(status + " " + channel + " " + result));

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = "p1";
        WechatHost.answer(app, resp, WXPayEntryActivity.class);
        Intent fromWechat = shadowOf(app).getNextStartedActivity();

        // Only onCreate runs; the assertions show the result is handed on and the screen finishes
        // within create, without start or resume.
        ActivityController<WXPayEntryActivity> screen = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).create();

        // Exactly one state report is expected, with status 0, channel 2 and the success text,
        // plus one call of the init callback.
        assertEquals(List.of("0 2 支付成功"), results);
        assertEquals(1, payCallBack.size());
        assertTrue(screen.get().isFinishing());
    }
}
