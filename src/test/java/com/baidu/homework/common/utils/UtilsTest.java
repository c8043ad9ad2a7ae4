/*
 * Checks small helpers in the utils package: the current process name, file writing, reading,
 * deleting and gunzip, lenient number and text parsing, and how CookieHelper defers to NetConfig.
 * setUp registers the application with a null callback before each test. In the cases tested,
 * failures come back as values rather than exceptions: null for a missing file or non-gzip bytes,
 * the given default or 0 for bad numbers, and an empty string when encoding null.
 */
package com.baidu.homework.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.homework.base.AbsNetConfig;
import com.baidu.homework.base.NetConfig;
import com.baidu.homework.base.InitApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    @Before
    public void setUp() {
        new InitApplication(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void processNameOfTheMainProcessIsThePackage() {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                ProcessUtils.getCurrentProcessName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void fileRules() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t");
        String path = new File(root, "a/b/c.json").getPath();
        // writeFile creates the missing a/b parents and reports success.
        assertTrue(FileUtils.writeFile(path, "{\"k\":1}"));
        assertArrayEquals("{\"k\":1}".getBytes("UTF-8"), FileUtils.readFile(new File(path)));
        assertNull(FileUtils.readFile(new File(root, "missing")));
        // deleteDir removes the whole tree, non-empty subdirectories included.
        assertTrue(FileUtils.deleteDir(root));
        assertFalse(root.exists());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bytes);
        gz.write("plain".getBytes("UTF-8"));
        gz.close();
        assertEquals("plain", new String(FileUtils.gunzip(bytes.toByteArray()), "UTF-8"));
        // Bytes that are not gzip data give null.
        assertNull(FileUtils.gunzip("not gzip".getBytes("UTF-8")));
    }

    @Test
    public void numberAndTextRules() {
        assertEquals(-1, SafeNumberUtils.toInt("x1", -1));
        // Surrounding spaces are ignored; text such as x1 falls back to the given default.
        assertEquals(12, SafeNumberUtils.toInt(" 12 ", -1));
        assertEquals(0L, SafeNumberUtils.toLong(null));
        // A decimal string gives 0, not a truncated 2.
        assertEquals(0, TextUtil.transformToInt("2.5"));
        // Spaces become plus signs and = and | are percent-encoded, as in form encoding.
        assertEquals("a+b%3D%7C", TextUtil.encode("a b=|"));
        assertEquals("", TextUtil.encode(null));
    }

    @Test
    public void cookiesComeFromTheAppsNetConfig() {
        final List<String> loginUrls = new ArrayList<>();
        NetConfig.init(new AbsNetConfig() {
            @Override
            public String getHost() {
                return "http://h.example";
            }

            @Override
            public void processCookieHeader(Type type, List<String> cookies) {
                cookies.add("ZYBUSS=u1");
            }

            @Override
            public void processLoginCookie(String url) {
                loginUrls.add(url);
            }
        });
        // The cookie headers are exactly what the config's processCookieHeader added.
        assertEquals(Collections.singletonList("ZYBUSS=u1"), CookieHelper.getCookieHeaders("http://h.example/x", String.class));
        // setupCookie passes the URL to processLoginCookie unchanged.
        CookieHelper.setupCookie(NetConfig.getHost());
        assertEquals(Collections.singletonList("http://h.example"), loginUrls);
        // Cleared so later tests do not inherit this config.
        NetConfig.init(null);
    }
}
