/*
 * Drives the account commands of the bridge through the inherited call, answer and sent helpers,
 * then reads the results back through CocosBridge and the cookie store for the net host. Login,
 * token sync, logout and guest login are checked for the user fields and the ZYBUSS cookie. WeChat
 * and one-click login are checked to report that they are unavailable.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.homework.base.NetConfig;
import com.syronix.common.web.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountCommandsTest extends StartedApp {

    /**
     * String.valueOf turns a missing cookie into the text "null", so contains can be called
     * without a null check.
     */
    private static String cookie() {
        return String.valueOf(CookieManager.getInstance().getCookie(NetConfig.getHost()));
    }

    @Test
    public void loginSyncAndLogoutKeepTheUserAndCookies() {
        call("hookLogin", "{\"uname\":\"Ann\",\"isFresh\":true,\"uid\":\"42\",\"zybuss\":\"uss1\",\"isGuest\":false}");
        JSONObject user = JSON.parseObject(CocosBridge.getNAUserInfo());
        assertEquals("Ann", user.getString("uname"));
        assertEquals("42", user.getString("uid"));
        assertEquals("uss1", user.getString("zybuss"));

        // Syncing replaces the stored zybuss and rewrites the ZYBUSS cookie with the new value.
        call("synchronizeZYBUSS", "{\"uname\":\"Ann\",\"uid\":\"42\",\"zybuss\":\"uss2\"}");
        assertEquals("uss2", JSON.parseObject(CocosBridge.getNAUserInfo()).getString("zybuss"));
        assertTrue(cookie(), cookie().contains("ZYBUSS=uss2"));

        // Logout clears zybuss from the user info and removes the cookie value.
        call("hookLogout", "{}");
        assertNull(JSON.parseObject(CocosBridge.getNAUserInfo()).getString("zybuss"));
        assertFalse(cookie(), cookie().contains("ZYBUSS=uss2"));
        // A guest login with an empty zybuss must mark the user as a guest.
        call("hookLogin", "{\"uname\":\"Guest\",\"uid\":\"0\",\"zybuss\":\"\",\"isGuest\":true}");
        assertTrue(JSON.parseObject(CocosBridge.getNAUserInfo()).getBooleanValue("isGuest"));
    }

    @Test
    public void weChatAndOneClickLoginAnswerNotAvailable() throws Exception {
        assertEquals("{\"isWeixinAvilible\":false}", CocosBridge.isWeixinAvilible());
        call("wechatLogin", "{}");
        // A code set by hand must be cleared by callJSReturn.
        IWechatSdk.code = "wx-code";
        call("callJSReturn", "{}");
        assertNull(IWechatSdk.code);

        assertFalse(CocosBridge.isSupposeLoginFastGloal());
        call("startPreLogin", "{}");
        // Pre-login answers with a failure message and error code 2016, and leaves an empty
        // pre-login parameter.
        JSONObject fail = answer("preLoginFail");
        assertEquals("Init失败~", fail.getString("errDesc"));
        assertEquals("2016", fail.getString("errCode"));
        assertEquals("{\"secureNum\":\"\",\"operator\":0}", CocosBridge.getPreLoginParam());
        // Advances the main looper clock by 2 seconds so tasks delayed by up to that long run
        // before the fast login is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        call("startLoginFast", "{}");
        assertEquals("认证失败，请稍后重试！", answer("loginFastFail").getString("errDesc"));
        call("clearPreLoginCache", "{}");
        // Neither finish message may have been sent after these failures.
        assertFalse(sent("preLoginFinish") || sent("loginFastFinish"));
    }
}
