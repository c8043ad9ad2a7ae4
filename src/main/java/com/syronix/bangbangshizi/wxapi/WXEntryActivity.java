package com.syronix.bangbangshizi.wxapi;

import com.baidu.homework.share.callback.WXAPIEntryActivity;
import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.IWechatSdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen WeChat opens with its answers. A login answer (IWechatSdk.wxLogin) sets IWechatSdk.code and isGetCode
 * and goes to the script as event "wechatLoginCallback" {errCode, code}; share answers go to the share listener.
 */
public class WXEntryActivity extends WXAPIEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
			super.onResp(resp);
			return;
		}
		String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null;
		IWechatSdk.code = code;
		IWechatSdk.isGetCode = code != null;
		try {
			JSONObject json = new JSONObject().put("errCode", resp.errCode).put("code", code == null ? "" : code);
			CocosBridge.evalCocosTsScript("wechatLoginCallback", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();
	}
}
