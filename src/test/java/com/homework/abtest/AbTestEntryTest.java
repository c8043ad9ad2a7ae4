/*
 * Checks that experiment data served over HTTP reaches AbTestEntry.getItemBean and that a later
 * fetch replaces it. setUp creates a fresh temporary JSON file that AbTestServer answers from on a
 * loopback server. serve() rewrites that file and then initialises AbTestEntry again, so each init
 * sees the current contents. await() polls the lookup because the fetch completes in the
 * background. tearDown stops the server and deletes the file after every test.
 */
package com.homework.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.homework.abtest.model.ABItemBean;
import com.homework.abtest.params.CustomParams;
import com.dradenor.net.server.LoopbackServer;
import com.homework.abtest.server.AbTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbTestEntryTest {
    private File data;
    private LoopbackServer server;

    private static final CustomParams PARAMS = new CustomParams() {
        public String getAppId() { return "shizi"; }
        public String getCuid() { return "cuid1"; }
        public String getUid() { return "0"; }
        public String getChannel() { return "test"; }
        public String getVersionName() { return "1.0"; }
    };

    @Before
    public void setUp() throws Exception {
        data = File.createTempFile("abtest", ".json");
        server = LoopbackServer.start(0).pointAppHere();
        AbTestServer.serve(server, data);
    }

    @After
    public void tearDown() {
        server.stop();
        data.delete();
    }

    private void serve(String json) throws Exception {
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The file is written before init so that the fetch started by this init reads the new
        // experiments. Calling init a second time is how the test gets a second fetch.
        AbTestEntry.init(RuntimeEnvironment.getApplication()).setDebug(true).setHost("https://abtest.service.example").registerCustomParams(PARAMS);
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, until the bean for key carries value. It
     * returns whatever it read last, so on timeout the caller's assertions fail on a null or stale
     * bean.
     */
    private ABItemBean await(String key, String value) throws InterruptedException {
        ABItemBean bean = AbTestEntry.getItemBean(key);
        for (int i = 0; i < 500 && (bean == null || !value.equals(bean.getValue())); i++) {
            Thread.sleep(10);
            bean = AbTestEntry.getItemBean(key);
        }
        return bean;
    }

    @Test
    public void experimentFromServiceDataReachesGetItemBean() throws Exception {
        serve("[{\"key\":\"useCocosInnerNet\",\"value\":\"true\",\"type\":\"1\",\"versionId\":\"7\",\"experimentId\":\"42\"}]");
        ABItemBean bean = await("useCocosInnerNet", "true");
        assertEquals("true", bean.getValue());
        assertEquals("1", bean.getType());
        assertEquals("42", bean.getExperimentId());

        // the run edits the data: the next fetch replaces the experiments
        serve("[{\"key\":\"rlog\",\"value\":\"{}\",\"type\":\"1\",\"versionId\":\"8\",\"experimentId\":\"43\"}]");
        assertEquals("43", await("rlog", "{}").getExperimentId());
        // Checked only after await has seen the second data set, so a null here shows that the old
        // key was dropped rather than that a fetch is still pending.
        assertNull(AbTestEntry.getItemBean("useCocosInnerNet"));
    }
}
