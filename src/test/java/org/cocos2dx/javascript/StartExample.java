package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.techain.ac.TH;
import com.dradenor.basesdk.union.sdkconfig.server.ClientConfigServer;
import com.dradenor.infra.napay.server.CashierServer;
import com.dradenor.net.server.LoopbackServer;
import com.dradenor.voice.server.EvalServer;
import com.homework.abtest.server.AbTestServer;
import com.syronix.bangbangshizi.wxapi.WXEntryActivity;
import com.syronix.bangbangshizi.wxapi.WXPayEntryActivity;
import com.syronix.bangbangshizi.wxapi.WechatHost;
import com.syronix.rlog.server.LogServer;
import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.SmsStore;
import com.syronix.xiaolushizi.base.ShiziWebActivity;
import com.syronix.xiaolushizi.util.server.CosServer;
import com.syronix.zpm.server.ZpmServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.ByteArrayOutputStream;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The README's start command (run by name; `mvn test` leaves it out). It starts the app under Robolectric as
 * Android would (ZybApplication from the manifest, then AppActivity), with the loopback stand-in servers and the
 * host setting pointing at them, QQ and WeChat installed, and plays the script's, the host's and the person's part.
 * It reads calls, one a line, from the file named by -Dcalls:
 *   callNative COMMAND JSON     the script's call of CocosBridge.callNative
 *   CLASS.METHOD [ARG]          a script-callable static (of com.syronix.xiaolushizi unless the name starts with
 *                               com. or org.) with no or one string argument, or a JSON array of arguments
 *   web ACTION JSON             a web action handed to the open page through its JS bridge, as the page would
 *   wait MS                     lets MS milliseconds pass
 *   open CLASS [JSON]           Android starts the activity, the JSON's members as extras
 *   wechat login CODE|ERRCODE, wechat share ERRCODE, wechat pay ERRCODE
 *                               WeChat's answer to WXEntryActivity / WXPayEntryActivity as the SDK's message intent;
 *                               pay takes only an unpaid answer (-1, -2), a 0 stops the run
 *   qq share ERRCODE            QQ's answer to the activity that shared with it
 *   push JSON                   the push SDK delivers a message with the JSON's members
 *   sms SENDER TEXT             Android's SMS_RECEIVED broadcast of that message, and the message stored in the
 *                               SMS store (SmsStore), its change notified
 *   permission grant|deny       the system dialog answers the top activity's last permission request
 *   click TEXT                  taps the view showing TEXT, or with that id name, in the top window
 *   back                        presses Back in the top window
 *   camera                      the camera app takes the photo the top activity asked for
 * Each line the native side sends to the script is printed as "[script] ...", an answer as "[answer] ...", a new
 * answer reaching the open page as "[page] ...", and an activity a call starts (started here too) as "[activity] ...".
 * The main looper's clock moves with the real time that passes, as on a device. What shows is printed too (Screen),
 * -Dscreens=DIR saving a PNG of the screen after each line; -Dmic=FILE is the microphone's sound, -Dfiles=DIR the
 * files served at /files/NAME.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    private static long clock = System.currentTimeMillis();
    private static String pageAnswer;

    @Test
    public void run() throws Exception {
        File data = Files.createTempDirectory("start").toFile();
        LoopbackServer server = LoopbackServer.start(0).pointAppHere();
        LogServer.attach(server);
        AbTestServer.serve(server, new File(System.getProperty("abtest.data", new File(data, "abtest.json").getPath())));
        ZpmServer.serve(server, new File(System.getProperty("zpm.data", new File(data, "zpm").getPath())));
        ClientConfigServer.serve(server,
                new File(System.getProperty("clientconfig.data", new File(data, "clientconfig.json").getPath())));
        CosServer.serve(server, new File(data, "cos"));
        CashierServer.serve(server);
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        WechatHost.install(RuntimeEnvironment.getApplication());
        EvalServer.start();
        ShadowAudioRecord.setSourceProvider(new Microphone(System.getProperty("mic")));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.install();
        SmsStore.install();
        Screen.watch();
        Downloads.serve(server, new File(System.getProperty("files", new File(data, "files").getPath())));
        try (LineNumberReader in = new LineNumberReader(new FileReader(System.getProperty("calls")))) {
            Robolectric.buildActivity(AppActivity.class).setup();
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    play(line);
                    settle();
                    printPageAnswer();
                    Screen.print();
                    Screen.save(System.getProperty("screens"), in.getLineNumber());
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void play(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String json = parts.length > 2 ? parts[2] : "{}";
        Application app = RuntimeEnvironment.getApplication();
        if (parts[0].equals("wait")) {
            for (long end = System.currentTimeMillis() + Long.parseLong(parts[1]); System.currentTimeMillis() < end; ) {
                settle();
            }
        } else if (parts[0].equals("camera")) {
            Camera.answer(Screen.top());
        } else if (parts[0].equals("callNative")) {
            CocosBridge.callNative(parts[1], json);
        } else if (parts[0].equals("web")) {
            WebView page = ShiziWebActivity.activity.getLifecycleWebView().getView();
            Object bridge = shadowOf(page).getJavascriptInterface("NativeBridge");
            Method callAction = bridge.getClass().getMethod("callAction", String.class, String.class, String.class);
            callAction.setAccessible(true);
            callAction.invoke(bridge, parts[1], json, "onAnswer");
        } else if (parts[0].equals("open")) {
            app.startActivity(new Intent(app, Class.forName(parts[1])).putExtras(bundle(json))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (parts[0].equals("wechat") && parts[1].equals("pay") && !parts[2].startsWith("-")) {
            throw new IllegalArgumentException("wechat pay " + parts[2] + ": pay stays unpaid from the start command;"
                    + " WeChat answers -1 (failed) or -2 (cancelled) here, and only a test's own call pays");
        } else if (parts[0].equals("wechat")) {
            BaseResp resp = parts[1].equals("pay") ? new PayResp()
                    : parts[1].equals("share") ? new SendMessageToWX.Resp() : new SendAuth.Resp();
            if (parts[2].matches("-?\\d+")) {
                resp.errCode = Integer.parseInt(parts[2]);
            } else {
                ((SendAuth.Resp) resp).code = parts[2];
            }
            WechatHost.answer(app, resp, resp instanceof PayResp ? WXPayEntryActivity.class : WXEntryActivity.class);
        } else if (parts[0].equals("qq")) {
            IntentForResult share;
            do {
                share = shadowOf(Screen.top()).getNextStartedActivityForResult();
            } while (!Tencent.QQ_PACKAGE.equals(share.intent.getPackage()));
            int code = Integer.parseInt(parts[2]);
            shadowOf(Screen.top()).callOnActivityResult(share.requestCode, Activity.RESULT_OK, new Intent()
                    .putExtra("key_error_code", code).putExtra("key_error_msg", code == 0 ? "" : "error " + code)
                    .putExtra("key_response", "{}"));
        } else if (parts[0].equals("push")) {
            TH.deliverMessage(bundle(line.split("\\s+", 2)[1]));
        } else if (parts[0].equals("sms")) {
            app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                    .putExtra("pdus", new Object[]{pdu(parts[1], parts[2])}).putExtra("format", "3gpp"));
            SmsStore.receive(app, parts[1], parts[2]);
        } else if (parts[0].equals("permission")) {
            PermissionsRequest request = shadowOf(Screen.top()).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            if (parts[1].equals("grant")) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            Arrays.fill(results, parts[1].equals("grant")
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            Screen.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (parts[0].equals("click")) {
            String text = line.split("\\s+", 2)[1];
            View view = find(topWindow(), text, app.getResources().getIdentifier(text, "id", app.getPackageName()));
            if (view == null) {
                System.out.println("[click] nothing shows " + text);
            } else {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f;
                float y = at[1] + view.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                View root = view.getRootView();
                root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        } else if (parts[0].equals("back")) {
            topWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            topWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            String[] call = line.split("\\s+", 2);
            int dot = call[0].lastIndexOf('.');
            String owner = call[0].substring(0, dot);
            Class<?> type = Class.forName(owner.matches("(com|org)\\..*") ? owner : "com.syronix.xiaolushizi." + owner);
            String name = call[0].substring(dot + 1);
            JSONArray given = call.length < 2 ? new JSONArray()
                    : call[1].startsWith("[") ? new JSONArray(call[1]) : new JSONArray().put(call[1]);
            Object[] args = new Object[given.length()];
            Method method = null;
            for (Method each : type.getMethods()) {
                if (each.getName().equals(name) && each.getParameterCount() == args.length) {
                    method = each;
                }
            }
            for (int i = 0; i < args.length; i++) {
                args[i] = given.get(i);
            }
            System.out.println("[answer] " + method.invoke(null, args));
        }
    }

    /** The JSON object's members as extras: numbers as ints, true/false as booleans, the rest as strings. */
    private static Bundle bundle(String json) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    /** A GSM SMS-DELIVER PDU from sender, stamped now (UTC), with the text in UCS-2. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(4);
        pdu.write(sender.replace("+", "").length());
        pdu.writeBytes(PhoneNumberUtils.networkPortionToCalledPartyBCD(sender));
        pdu.write(0);
        pdu.write(8);
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        for (int field : new int[]{now.getYear() % 100, now.getMonthValue(), now.getDayOfMonth(), now.getHour(),
                now.getMinute(), now.getSecond(), 0}) {
            pdu.write(field % 10 << 4 | field / 10);
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    /** The root view of the top window: the top activity's dialog or popup showing, else the activity's. */
    private static View topWindow() {
        View over = Screen.over();
        return over != null ? over : Screen.top().getWindow().getDecorView();
    }

    /** The view showing text, or with that id, that is drawn last (on top), searched from view down. */
    private static View find(View view, String text, int id) {
        if (view.isShown() && (id != 0 && view.getId() == id
                || view instanceof TextView && ((TextView) view).getText().toString().equals(text))) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), text, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints the open page's last answer once, when it is new. */
    private static void printPageAnswer() {
        if (ShiziWebActivity.activity != null) {
            WebView page = ShiziWebActivity.activity.getLifecycleWebView().getView();
            String answer = shadowOf(page).getLastEvaluatedJavascript();
            if (answer != null && answer != pageAnswer) {
                System.out.println("[page] " + answer);
            }
            pageAnswer = answer;
        }
    }

    /**
     * Lets background work finish and the main thread run what it posted, its clock moved on by the real time that
     * passed, then starts the activities asked for.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
        }
        String app = RuntimeEnvironment.getApplication().getPackageName();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("[activity] " + next);
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app)) {
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
