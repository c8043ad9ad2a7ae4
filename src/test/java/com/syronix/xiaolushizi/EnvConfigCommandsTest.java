/*
 * Checks the commands that set the environment, scene, statistics globals and Cronet switches, and
 * those that read A/B test experiments. serve publishes one experiment to AbTestServer before the
 * app starts, so the app's startup fetch can load it. The second test polls until AbTestEntry
 * holds that experiment, then queries it through the script and applies it to the DoH IP list.
 * State is read back from CommonData, Config, PreferenceUtils and, by reflection, a private map in
 * Statistics.
 */
package com.syronix.xiaolushizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.dradenor.nlog.statistics.Statistics;
import com.homework.abtest.AbTestEntry;
import com.homework.abtest.server.AbTestServer;
import com.syronix.xiaolushizi.base.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import zyb.okhttp3.cronet.DohIpManager;

@RunWith(RobolectricTestRunner.class)
public class EnvConfigCommandsTest extends StartedApp {

    @Override
    void serve() throws Exception {
        // The experiment list lives in a temporary file removed when the JVM exits; its single
        // entry is the one the second test looks up.
        File experiments = File.createTempFile("abtest", ".json");
        experiments.deleteOnExit();
        Files.write(experiments.toPath(), ("[{\"key\":\"cronet_doh_ip_config\",\"value\":\"127.0.0.1\",\"type\":\"1\",\"versionId\":\"3\",\"experimentId\":\"9\"}]").getBytes());
        AbTestServer.serve(server, experiments);
    }

    @Test
    public void envSettingsAndSceneAreKept() throws Exception {
        call("setEnvOnline", "{\"env\":\"test\"}");
        assertEquals(Config.Env.TEST, Config.getEnv());
        assertEquals("test", CommonData.envJs);
        // An unknown env name makes Config fall back to ONLINE, yet the script-side flag
        // isJSEnvOnline stays false.
        call("setEnvOnline", "{\"env\":\"no-such-env\"}");
        assertEquals(Config.Env.ONLINE, Config.getEnv());
        assertFalse(CommonData.isJSEnvOnline);

        call("setSceneInfo", "{\"scene\":\"lesson\"}");
        assertEquals("lesson", CommonData.sceneInfo.getString("scene"));
        call("setGlobalParam", "{\"grade\":3,\"book\":\"a\"}");
        // globalProperties is private, so reflection reads the map on Statistics.INSTANCE; the
        // number 3 comes back stored as the string "3".
        Field field = Statistics.class.getDeclaredField("globalProperties");
        field.setAccessible(true);
        Map<?, ?> global = (Map<?, ?>) field.get(Statistics.INSTANCE);
        assertEquals("3", global.get("grade"));
        assertEquals("a", global.get("book"));

        // cronetSwitch 2 turns on both Cronet HTTP and WebSocket; 1 turns HTTP off again.
        call("CronetSwitch", "{\"cronetSwitch\":2}");
        assertTrue(PreferenceUtils.getBoolean(CommonPreference.KEY_CRONET_HTTP_ENABLED));
        assertTrue(PreferenceUtils.getBoolean(CommonPreference.KEY_CRONET_WEBSOCKET_ENABLED));
        call("CronetSwitch", "{\"cronetSwitch\":1}");
        assertFalse(PreferenceUtils.getBoolean(CommonPreference.KEY_CRONET_HTTP_ENABLED));
    }

    @Test
    public void abTestsAnswerTheScriptAndSetCronet() throws Exception {
        // Polls up to 200 × 20 ms, about 4 s, running main-looper tasks each time, until the
        // experiment fetched at startup has been loaded.
        for (int i = 0; i < 200 && AbTestEntry.getItemBean("cronet_doh_ip_config") == null; i++) {
            Thread.sleep(20);
            idle();
        }
        call("getNAABTest", "{\"abtest_key\":\"cronet_doh_ip_config\",\"func_id\":5}");
        // Compared as parsed objects so key order does not matter: the answer is the experiment's
        // fields plus the func_id echoed from the request.
        assertEquals(JSON.parseObject("{\"experimentId\":\"9\",\"func_id\":5,\"key\":\"cronet_doh_ip_config\",\"type\":\"1\",\"value\":\"127.0.0.1\",\"versionId\":\"3\"}"),
                answer("getNAABTestCallback"));
        script.clear();
        call("getNAABTest", "{\"abtest_key\":\"no_such_test\",\"func_id\":6}");
        // For an unknown key only func_id comes back, which lets the script match the answer to
        // its request.
        assertEquals("{\"func_id\":6}", answer("getNAABTestCallback").toJSONString());

        call("cocosABTestOpenCronet", "{}");
        assertEquals("127.0.0.1", DohIpManager.getDohIps(RuntimeEnvironment.getApplication()));

        // After hookLogin stores a user with zybuss "ss", switchFeRouter must leave the user's
        // zybuss null.
        call("hookLogin", "{\"uname\":\"a\",\"uid\":\"7\",\"zybuss\":\"ss\"}");
        call("switchFeRouter", "{}");
        assertEquals(null, com.syronix.xiaolushizi.user.UserManager.getInstance().getUser().getZybUss());
    }
}
