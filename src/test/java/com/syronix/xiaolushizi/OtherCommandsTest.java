/*
 * Checks the remaining bridge commands: anti-spam signing, trace route, file upload, push
 * messages, SMS codes and module downloads. serve backs the object storage and module servers with
 * temporary directories, so uploads can be read from disk and modules served from it. Each test
 * drives commands through call, or through a receiver or bridge method directly, and reads the
 * script's reply with answer. SmsStore stands in for the telephony provider when the SMS listener
 * is tested.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import com.alibaba.fastjson.JSONObject;
import com.homework.lib_techain_push.PushMessageReceiver;
import com.syronix.baseutil.AntiSpam;
import com.syronix.xiaolushizi.base.ZpmBridge;
import com.syronix.xiaolushizi.util.server.CosServer;
import com.syronix.zpm.server.ZpmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OtherCommandsTest extends StartedApp {
    /**
     * Uploaded files land under cos; module files placed in zpm are what ZpmServer serves.
     */
    private File cos;
    private File zpm;

    @Override
    void serve() throws Exception {
        cos = Files.createTempDirectory("cos").toFile();
        zpm = Files.createTempDirectory("zpm").toFile();
        CosServer.serve(server, cos);
        ZpmServer.serve(server, zpm);
    }

    @Test
    public void antispamSignsAndResets() throws Exception {
        // The pairs are sent unsorted; the expected sign is computed over "a=1","b=2" in sorted
        // order, and the answer is 32 lowercase hex digits.
        call("getAnsitpamForNative", "{\"httpId\":\"h1\",\"data\":[\"b=2\",\"a=1\"]}");
        JSONObject signed = answer("getAntispamForNativeCallBack");
        assertEquals("h1", signed.getString("httpId"));
        assertEquals(AntiSpam.getSign(Arrays.asList("a=1", "b=2")), signed.getString("data"));
        assertTrue(signed.getString("data").matches("[0-9a-f]{32}"));
        // After resetAntispam and a fresh init, the same pairs must sign differently.
        call("resetAntispam", "{}");
        AntiSpam.init();
        assertNotEquals(signed.getString("data"), AntiSpam.getSign(Arrays.asList("a=1", "b=2")));
    }

    @Test
    public void traceRouteRunsOnLoopback() throws Exception {
        // A loopback address succeeds; a name that cannot resolve ends with evt "error".
        call("startTraceRoute", "{\"domain\":\"127.0.0.1\"}");
        assertEquals("success", answer("TraceRouteCallback").getString("evt"));
        script.clear();
        call("startTraceRoute", "{\"domain\":\"no such host\"}");
        assertEquals("error", answer("TraceRouteCallback").getString("evt"));
    }

    @Test
    public void filesUploadToStorage() throws Exception {
        File record = new File(app.getFilesDir(), "record.mp3");
        Files.write(record.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        // The file is stored at cos/voice/record.mp3 and the returned URL ends with that path; a
        // file that does not exist answers code 1.
        call("cosUploadFiles", "{\"files\":[\"" + record + "\"],\"dir\":\"voice\"}");
        JSONObject done = answer("cosUploadFilesCallback");
        assertEquals(0, done.getIntValue("code"));
        assertTrue(done.getJSONArray("urls").getString(0).endsWith("/cos/voice/record.mp3"));
        assertEquals("voice", new String(Files.readAllBytes(new File(cos, "voice/record.mp3").toPath()), StandardCharsets.UTF_8));
        script.clear();
        call("cosUploadFiles", "{\"files\":[\"" + new File(app.getFilesDir(), "missing.mp3") + "\"],\"dir\":\"voice\"}");
        assertEquals(1, answer("cosUploadFilesCallback").getIntValue("code"));
    }

    @Test
    public void pushedMessageWaitsForTheScript() throws Exception {
        // With nothing pushed yet the command sends nothing.
        call("pushMessage", "{}");
        assertTrue(script.isEmpty());
        Intent push = new Intent().putExtra("msg", "new lesson");
        new PushMessageReceiver().onReceive(app, push);
        // The message delivered to PushMessageReceiver is handed out on the next request, and only
        // once: the third call again sends nothing.
        call("pushMessage", "{}");
        assertEquals("new lesson", answer("pushMessageCallback").getString("msg"));
        script.clear();
        call("pushMessage", "{}");
        assertTrue(script.isEmpty());
    }

    @Test
    public void smsCodesReachTheScript() throws Exception {
        // The body is UTF-16BE; the header's final byte holds its length, 7 characters × 2 = 14
        // bytes.
        byte[] body = "验证码1234".getBytes(StandardCharsets.UTF_16BE);
        byte[] head = {0, 4, 5, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6, 0, 8, 0x52, 0x21, 0x61, 0x41, 0x45, 0, 0, (byte) body.length};
        byte[] pdu = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        // Runs the broadcast delivery so the SMS receiver forwards sender and content to the
        // script.
        idle();
        JSONObject sms = answer("SmsReceiver");
        assertEquals("10086", sms.getString("sender"));
        assertEquals("验证码1234", sms.getString("content"));

        // Registers SmsStore for the "sms" authority and stores one message before listening
        // starts.
        SmsStore.install();
        SmsStore.receive(app, "10086", "验证码0000");
        AutoGetCode.listenSms(true);
        // The short sleep makes the next message's date later than the moment listening began.
        Thread.sleep(5);
        script.clear();
        SmsStore.receive(app, "10086", "验证码5678");
        assertEquals("验证码5678", answer("SmsReceiver").getString("content"));
        // a message already stored when listening starts is not taken
        AutoGetCode.listenSms(true);
        script.clear();
        app.getContentResolver().notifyChange(Uri.parse("content://sms/raw"), null);
        assertEquals("", answer("SmsReceiver").getString("content"));
        AutoGetCode.listenSms(false);
    }

    @Test
    public void zpmModuleQueryAnswersTheScript() throws Exception {
        byte[] module = "module bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(zpm, "lesson.bin").toPath(), module);
        File target = new File(app.getFilesDir(), "zpm/lesson.bin");
        ZpmBridge.queryUnRegistModuleInfo(7, "lesson", target.getPath());
        JSONObject found = answer("ZPM_Module_Download_Response");
        assertEquals(7, found.getIntValue("functionId"));
        assertEquals(0, found.getIntValue("errorNo"));
        assertEquals("lesson", found.getString("moduleName"));
        // The answer comes before the download finishes; this waits up to 250 × 20 ms for the
        // target to reach the module's size.
        for (int i = 0; i < 250 && target.length() < module.length; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(module, Files.readAllBytes(target.toPath()));
        script.clear();
        // An unknown module answers its functionId with a nonzero errorNo.
        ZpmBridge.queryUnRegistModuleInfo(8, "no_such_module", new File(app.getFilesDir(), "zpm/none.bin").getPath());
        JSONObject missing = answer("ZPM_Module_Download_Response");
        assertEquals(8, missing.getIntValue("functionId"));
        assertNotEquals(0, missing.getIntValue("errorNo"));
    }
}
