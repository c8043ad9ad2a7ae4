/*
 * Receives the result of a WeChat Pay request and passes it to the app's payment code. WeChat
 * launches this activity with an intent; onCreate, and onNewIntent when the activity is already
 * running, hand that intent to the IWXAPI object, which calls back onReq or onResp. Only a
 * pay-type response is forwarded to PayHelper, after which the activity closes itself. The
 * lifecycle overrides wrap the framework calls in ActivityAgent traces.
 */
package com.syronix.bangbangshizi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syronix.pay.PayHelper;
import com.dradenor.fmp.sdk.ZLog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.syronix.bangbangshizi.wxapi.WXPayEntryActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		// The api is created once here and reused by onNewIntent, so onCreate must run before any
		// new intent is handled.
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
		ActivityAgent.onTrace("com.syronix.bangbangshizi.wxapi.WXPayEntryActivity", "onCreate", false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent rather than the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		ZLog.e(TAG, "\u5fae\u4fe1\u652f\u4ed8\u7ed3\u679c\u56de\u8c03");
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayHelper.getInstance().handleWXPayResult(resp);
			// Finishing only after PayHelper has the result ends this screen once the payment
			// outcome has been handed over.
			finish();
		}
	}

	@Override
	public void onRestart() {
		// Each traced lifecycle method marks entry with true before the super call and exit with
		// false after it.
		ActivityAgent.onTrace("com.syronix.bangbangshizi.wxapi.WXPayEntryActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.syronix.bangbangshizi.wxapi.WXPayEntryActivity", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.syronix.bangbangshizi.wxapi.WXPayEntryActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.syronix.bangbangshizi.wxapi.WXPayEntryActivity", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.syronix.bangbangshizi.wxapi.WXPayEntryActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.syronix.bangbangshizi.wxapi.WXPayEntryActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.syronix.bangbangshizi.wxapi.WXPayEntryActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}

}
