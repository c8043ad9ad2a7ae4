/*
 * Process-wide singleton that turns hybrid routes into loadable URLs. The route table is loaded
 * lazily through HybridStorage and can be replaced later by downloadRouter. Records passed to
 * updateRecord block the local package until their state reports a successful unpack. queryRouteBy
 * prefers a file URI into the module's unpacked directory; otherwise it builds host, prefix,
 * module and tail, where the host is the override or the origin of the route-table address.
 */
package com.syronix.router;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syronix.export.HybridManager;
import com.syronix.threadpool.TaskExecutors;
import com.syronix.zpm.utils.CacheFileUtil;
import com.dradenor.net.OkHttpClientFactory;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zyb.okhttp3.Request;
import zyb.okhttp3.Response;

/**
 * Resolves zyb://module/path?query routes: to the module's unpacked package (files/zpm/modules/module/hash)
 * when it is there, else to the page host. The route table is the downloaded one, else the built-in one.
 */
public class RouterManager {
    /**
     * Null until first use; volatile so that a table swapped in by the background download is seen
     * by threads resolving routes.
     */
    private volatile RouteModel mRouteModel;
    /**
     * Null until debugDownloadRouterAtOnce sets it; from then on it replaces both the page host
     * and the host the table is downloaded from.
     */
    private volatile String mHost;
    /**
     * A later record for the same module replaces the earlier one; the concurrent map lets updates
     * and lookups run on different threads.
     */
    private final Map<String, Record> mRecords = new ConcurrentHashMap<>();

    private static class Holder {
        private static final RouterManager INSTANCE = new RouterManager();
    }

    public static RouterManager instance() {
        return Holder.INSTANCE;
    }

    private RouteModel routeModel() {
        // The downloaded table on disk is preferred; the built-in one is used when the downloaded
        // one is absent or unreadable.
        if (mRouteModel == null) {
            RouteModel model = HybridStorage.loadRouter();
            mRouteModel = model != null ? model : HybridStorage.loadPreRouter();
        }
        return mRouteModel;
    }

    public RouteModel.Module getModuleByModuleName(String moduleName) {
        Map<String, RouteModel.Module> modules = routeModel().modules;
        // Gives null for a null name, a table without modules or an unknown module instead of
        // throwing.
        return modules == null || moduleName == null ? null : modules.get(moduleName);
    }

    /**
     * Applies the records in list order, so a later entry with the same name overrides an earlier
     * one.
     */
    public void updatePreLoadResourceStatus2(List<Record> records) {
        for (Record record : records) {
            updateRecord(record);
        }
    }

    public void updateRecord(Record record) {
        mRecords.put(record.name, record);
    }

    /**
     * Null for a route without a module.
     */
    public String queryRouteBy(String route) {
        Uri uri = Uri.parse(route);
        String moduleName = uri.getHost();
        if (TextUtils.isEmpty(moduleName)) {
            HybridLogcat.e("queryRouteBy no module %s", route);
            return null;
        }
        // The path and query stay encoded and are joined again, giving the tail /list?id=3 for
        // that example; with no query no '?' is added.
        String tail = (uri.getEncodedPath() == null ? "" : uri.getEncodedPath())
                + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
        RouteModel.Module module = getModuleByModuleName(moduleName);
        Record record = mRecords.get(moduleName);
        // The local package is used only when the table gives the module a hash and there is
        // either no record or a record that says unpacked; any other record state forces the
        // remote page.
        if (module != null && module.resources != null && !TextUtils.isEmpty(module.resources.hash)
                && (record == null || record.state == PreloadManger.STATE_UNTAR_SUCCESS)) {
            // The hash names the directory, so a table that lists a new hash falls back to the
            // remote page until that directory exists.
            File dir = new File(CacheFileUtil.getModuleDir(moduleName), module.resources.hash);
            if (dir.isDirectory()) {
                return Uri.fromFile(dir).toString() + tail;
            }
        }
        String prefix = HybridManager.getInstance().getHybridConfig().routePathPrefix();
        return host() + (prefix == null ? "/" : prefix) + moduleName + tail;
    }

    /**
     * The page host: the one switched to, else that of the route table's address.
     */
    private String host() {
        if (mHost != null) {
            return mHost;
        }
        // With no override and an address lacking a scheme or authority, the host is empty and the
        // result starts with the prefix.
        return origin(HybridManager.getInstance().getHybridProvider().configRouteMappingFilePath());
    }

    /** "scheme://authority" of url, or "" when it has none. */
    private static String origin(String url) {
        // A null url is parsed as empty, which has no scheme, so the result is "".
        Uri uri = Uri.parse(url == null ? "" : url);
        return uri.getScheme() == null || uri.getEncodedAuthority() == null ? "" : uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /**
     * Switches pages to host and fetches its route table in the background.
     */
    public void debugDownloadRouterAtOnce(String host) {
        // The host is set before the download is queued, so routes resolved in the meantime
        // already use it.
        mHost = host;
        TaskExecutors.getHighScheduledExecutorService().execute(this::downloadRouter);
    }

    private void downloadRouter() {
        String url = HybridManager.getInstance().getHybridProvider().configRouteMappingFilePath();
        // Read once so that the whole download uses one host even if the override changes
        // meanwhile.
        String host = mHost;
        String origin = origin(url);
        if (host != null && !origin.isEmpty()) {
            url = host + url.substring(origin.length());
        }
        Response response = null;
        try {
            response = OkHttpClientFactory.getInstance().createClientBuilder().b()
                    .s(new Request.Builder().j(url).d().b()).execute();
            if (response.m() && response.e() != null) {
                // The table must sit under the data object; a missing key throws, and the catch
                // below keeps the current table.
                String data = new JSONObject(response.e().string()).getJSONObject("data").toString();
                RouteModel model = new Gson().fromJson(data, RouteModel.class);
                // The table is swapped in only if it has modules and was saved, so a failed save
                // keeps the old table in memory.
                if (model != null && model.modules != null && HybridStorage.saveRouter(data)) {
                    mRouteModel = model;
                }
            }
        } catch (Exception e) {
            HybridLogcat.e("downloadRouter %s %s", url, e.toString());
        } finally {
            // Closes any response that was opened, whether the status was a success or not.
            if (response != null) {
                response.close();
            }
        }
    }
}
