/*
 * Base for the command tests: before each test it starts a loopback server, lets the subclass add
 * handlers through serve, records every line sent to the script, builds AppActivity and accepts
 * the privacy policy. Tests send commands with call, which runs the main looper afterwards, and
 * read replies with answer, which polls the recorded lines. After each test the listener is
 * removed and the server stopped.
 */
package com.syronix.xiaolushizi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradenor.net.server.LoopbackServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.Robolectric;

/** Starts the app as Android would, agrees to the privacy policy and plays the script's part. */
abstract class StartedApp {
    /**
     * Each line the bridge sends to the script is appended here; a copy-on-write list lets answer
     * iterate while other threads append.
     */
    final List<String> script = new CopyOnWriteArrayList<>();
    LoopbackServer server;
    AppActivity app;

    @Before
    public void startApp() throws Exception {
        // Port 0 lets the system pick a free port, and serve runs before the activity is built so
        // its handlers exist for startup requests.
        server = LoopbackServer.start(0).pointAppHere();
        serve();
        // The listener is set before the activity is built so lines sent during startup are
        // recorded too.
        Cocos2dxJavascriptJavaBridge.setScriptListener(script::add);
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Waiting for AgreePrivacyPolicy and then clearing leaves each test with only the lines
        // its own commands cause.
        call("agreePrivacyPolicy", "{\"env\":\"online\"}");
        answer("AgreePrivacyPolicy");
        script.clear();
    }

    /** Adds the stand-in servers a group needs before the app starts. */
    void serve() throws Exception {
    }

    @After
    public void stopApp() {
        // Clearing the listener stops the bridge from writing into this instance's list once the
        // test is over.
        Cocos2dxJavascriptJavaBridge.setScriptListener(null);
        server.stop();
    }

    void call(String command, String json) {
        CocosBridge.callNative(command, json);
        idle();
    }

    /**
     * Runs every task queued on the main looper, which Robolectric otherwise leaves pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the script event and answers its parameters (the last one sent). */
    JSONObject answer(String event) throws InterruptedException {
        // Polls up to 300 times with 20 ms sleeps and a looper run each time, about 6 s.
        for (int i = 0; i < 300; i++) {
            String found = null;
            for (String line : script) {
                // The payload starts after the 5 characters of "('" and "','" around the event
                // name and ends at the last "')"; the scan goes on so the last matching line wins.
                int at = line.indexOf("('" + event + "','");
                if (at >= 0) {
                    found = unescape(line.substring(at + event.length() + 5, line.lastIndexOf("')")));
                }
            }
            if (found != null) {
                // An empty payload answers an empty object rather than a parse failure.
                return found.isEmpty() ? new JSONObject() : JSON.parseObject(found);
            }
            Thread.sleep(20);
            idle();
        }
        throw new AssertionError(event + " not sent: " + script);
    }

    boolean sent(String event) {
        // Checks once without waiting, for lines where the event name opens the call.
        return script.toString().contains("('" + event + "'");
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            c = s.charAt(++i);
            if (c == 'u') {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
            }
        }
        return sb.toString();
    }
}
