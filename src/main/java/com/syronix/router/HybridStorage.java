/*
 * Loads and saves the hybrid route tables as JSON with Gson. loadPreRouter parses the asset once
 * and caches it, and a missing or unreadable asset becomes an empty RouteModel, so it never
 * returns null. loadRouter rereads the downloaded copy on each call and returns null when the copy
 * is absent or fails to parse. saveRouter overwrites that copy with the raw JSON it is given.
 */
package com.syronix.router;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Route tables: the built-in one (assets/hybrid/router.json, read once; empty when absent) and the
 * downloaded one (files/hybrid/router.json).
 */
public class HybridStorage {
    private static final String ROUTER_FILE = "hybrid/router.json";
    /**
     * Volatile so that a table cached by one thread is visible to the others.
     */
    private static volatile RouteModel sPreRouter;

    public static RouteModel loadPreRouter() {
        if (sPreRouter == null) {
            RouteModel model = null;
            try (InputStream in = InitApplication.getApplication().getAssets().open(ROUTER_FILE)) {
                model = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), RouteModel.class);
            } catch (Exception e) {
                HybridLogcat.e("loadPreRouter %s", e.toString());
            }
            // A failure still caches an empty table, so this process does not try to read the
            // asset again.
            sPreRouter = model != null ? model : new RouteModel();
        }
        return sPreRouter;
    }

    /**
     * Reads the built-in table only, so it is 0 when that asset is missing or has no
     * updateVersion.
     */
    public static long getPreloadRouterUpdateVersion() {
        return loadPreRouter().updateVersion;
    }

    static RouteModel loadRouter() {
        File file = routerFile();
        if (!file.exists()) {
            return null;
        }
        try {
            return new Gson().fromJson(new String(FileUtils.readFile(file), StandardCharsets.UTF_8), RouteModel.class);
        } catch (Exception e) {
            HybridLogcat.e("loadRouter %s", e.toString());
            return null;
        }
    }

    /**
     * Returns the result of FileUtils.writeFile; RouterManager swaps in a downloaded table only
     * when this is true.
     */
    static boolean saveRouter(String json) {
        return FileUtils.writeFile(routerFile().getPath(), json);
    }

    private static File routerFile() {
        return new File(InitApplication.getApplication().getFilesDir(), ROUTER_FILE);
    }
}
