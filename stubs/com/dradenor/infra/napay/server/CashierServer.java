/*
 * Stand-in for the pay cashier server on the loopback server: the pay host lookup (/httpdns/api), the payment
 * info of an order (/payui/cashier/getpaymentinfo: Alipay 1 and WeChat 2, with a cashier token) and the pay
 * info for a channel's SDK (/payui/cashier/pay, which needs that token and the channel's rule id). It makes
 * orders only; whether one is paid is up to the pay SDK stand-ins, which answer unpaid.
 */
package com.dradenor.infra.napay.server;

import com.dradenor.net.server.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CashierServer {
    public static final String PAY_HOST = "sell.pay.example";
    private static final long[] RULE_IDS = {0, 101, 102};

    private final Map<String, String> mTokens = new ConcurrentHashMap<>();

    public static CashierServer serve(LoopbackServer server) {
        CashierServer cashier = new CashierServer();
        server.handle("/httpdns/api", json(r -> answer(new JSONObject().put("pay", PAY_HOST))));
        server.handle("/payui/cashier/getpaymentinfo", json(cashier::paymentInfo));
        server.handle("/payui/cashier/pay", json(cashier::pay));
        return cashier;
    }

    private interface JsonHandler {
        LoopbackServer.Answer answer(LoopbackServer.Exchange request) throws JSONException;
    }

    private static LoopbackServer.Handler json(JsonHandler handler) {
        return r -> {
            try {
                return handler.answer(r);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        };
    }

    private LoopbackServer.Answer paymentInfo(LoopbackServer.Exchange r) throws JSONException {
        String order = r.param("payIds");
        if (empty(order) || empty(r.param("payToken")) || empty(r.param("sign"))) {
            return error(1, "参数错误");
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, order);
        JSONArray channels = new JSONArray()
                .put(channel(1, "支付宝", "alipay"))
                .put(channel(2, "微信支付", "wxpay"));
        return answer(new JSONObject().put("payChannelList", channels).put("cashierToken", token));
    }

    private LoopbackServer.Answer pay(LoopbackServer.Exchange r) throws JSONException {
        String order = r.field("payIds");
        String token = r.field("cashierToken");
        if (empty(order) || token == null || !order.equals(mTokens.get(token))) {
            return error(2, "收银台已失效");
        }
        int channel = parseInt(r.field("payChannel"));
        if (channel < 1 || channel > 2 || !String.valueOf(RULE_IDS[channel]).equals(r.field("payRuleId"))) {
            return error(3, "不支持当前支付方式");
        }
        String trade = order + "-" + r.field("requestNo");
        String payInfo = channel == 1
                ? "app_id=cashier&out_trade_no=" + trade + "&sign=" + Integer.toHexString(trade.hashCode())
                : new JSONObject().put("appid", "cashier").put("partnerid", "1").put("prepayid", trade)
                        .put("package", "Sign=WXPay").put("noncestr", token).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("sign", Integer.toHexString(trade.hashCode())).toString();
        return answer(new JSONObject().put("payInfo", payInfo));
    }

    private static JSONObject channel(int channel, String name, String provider) throws JSONException {
        return new JSONObject().put("forbiddenContent", "").put("isForbidden", false).put("payChannel", channel)
                .put("ruleId", RULE_IDS[channel]).put("payName", name).put("providerId", provider);
    }

    private static LoopbackServer.Answer answer(JSONObject data) throws JSONException {
        return LoopbackServer.Answer.json(new JSONObject().put("errNo", 0).put("errstr", "").put("data", data).toString());
    }

    private static LoopbackServer.Answer error(int errNo, String errstr) throws JSONException {
        return LoopbackServer.Answer.json(new JSONObject().put("errNo", errNo).put("errstr", errstr).toString());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
