package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dradenor.infra.napay.server.CashierServer;
import com.dradenor.net.server.LoopbackServer;
import com.homework.abtest.server.AbTestServer;
import com.syronix.rlog.server.LogServer;
import com.syronix.xiaolushizi.CocosBridge;
import com.syronix.xiaolushizi.base.ShiziWebActivity;
import com.syronix.xiaolushizi.util.server.CosServer;
import com.syronix.zpm.server.ZpmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The README's start command (run by name; `mvn test` leaves it out). It starts the app under Robolectric as
 * Android would (ZybApplication from the manifest, then AppActivity), with the loopback stand-in servers and the
 * host setting pointing at them, and plays the script's part. It reads calls, one a line, from the file named by
 * -Dcalls:
 *   callNative COMMAND JSON     the script's call of CocosBridge.callNative
 *   CLASS.METHOD [ARG]          a script-callable static of com.syronix.xiaolushizi, with no or one string argument
 *   web ACTION JSON             a web action handed to the open page through its JS bridge, as the page would
 *   wait MS                     lets MS milliseconds pass
 * Each line the native side sends to the script is printed as "[script] ...", an answer as "[answer] ...", a new
 * answer reaching the open page as "[page] ...", and an activity a call starts (started here too) as "[activity] ...".
 * The main looper's clock moves with the real time that passes, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static long clock = System.currentTimeMillis();
    private static String pageAnswer;

    @Test
    public void run() throws Exception {
        File data = Files.createTempDirectory("start").toFile();
        LoopbackServer server = LoopbackServer.start(0).pointAppHere();
        LogServer.attach(server);
        AbTestServer.serve(server, new File(System.getProperty("abtest.data", new File(data, "abtest.json").getPath())));
        ZpmServer.serve(server, new File(data, "zpm"));
        CosServer.serve(server, new File(data, "cos"));
        CashierServer.serve(server);
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("calls")))) {
            Robolectric.buildActivity(AppActivity.class).setup();
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    play(line);
                    settle();
                    printPageAnswer();
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void play(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String json = parts.length > 2 ? parts[2] : "{}";
        if (parts[0].equals("wait")) {
            for (long end = System.currentTimeMillis() + Long.parseLong(parts[1]); System.currentTimeMillis() < end; ) {
                settle();
            }
        } else if (parts[0].equals("callNative")) {
            CocosBridge.callNative(parts[1], json);
        } else if (parts[0].equals("web")) {
            WebView page = ShiziWebActivity.activity.getLifecycleWebView().getView();
            Object bridge = shadowOf(page).getJavascriptInterface("NativeBridge");
            Method callAction = bridge.getClass().getMethod("callAction", String.class, String.class, String.class);
            callAction.setAccessible(true);
            callAction.invoke(bridge, parts[1], json, "onAnswer");
        } else {
            String[] call = line.split("\\s+", 2);
            int dot = call[0].lastIndexOf('.');
            Class<?> type = Class.forName("com.syronix.xiaolushizi." + call[0].substring(0, dot));
            String name = call[0].substring(dot + 1);
            Object answer = call.length > 1
                    ? type.getMethod(name, String.class).invoke(null, call[1])
                    : type.getMethod(name).invoke(null);
            System.out.println("[answer] " + answer);
        }
    }

    /** Prints the open page's last answer once, when it is new. */
    private static void printPageAnswer() {
        if (ShiziWebActivity.activity != null) {
            String answer = shadowOf(ShiziWebActivity.activity.getLifecycleWebView().getView()).getLastEvaluatedJavascript();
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
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
