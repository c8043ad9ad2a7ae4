/*
 * Singleton uploader that builds the report URL from the config and device details, and sends the
 * records list, set by UbaCore.start, in batches. uploadAsync moves the same upload onto
 * ReportExecutor, while UploadLimitChecker calls uploadAll directly. The URL comes back with a
 * format placeholder still in it.
 */
package com.homework.lib_uba.task.uba.upload;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.homework.uba.api.UBAConfig;
import com.homework.lib_datareport.report.DataRecord;
import com.homework.lib_datareport.report.RecordUploader;
import com.homework.lib_datareport.upload.BaseUploader;
import com.homework.lib_datareport.util.AppUtils;
import com.homework.lib_datareport.util.DisplayUtils;
import com.homework.lib_datareport.util.NetworkUtils;
import com.homework.lib_datareport.util.ReportExecutor;
import com.homework.lib_datareport.util.SystemUtils;
import com.homework.lib_uba.UbaCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadManager extends BaseUploader {

    private static class InstanceHolder {
        private static UploadManager instance = new UploadManager();
    }

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return UploadManager.InstanceHolder.instance;
    }

    @Override
    public String buildUrl() {
        // Before setConfig the config is null and the URL is empty.
        UBAConfig config = UbaCore.getInstance().getConfig();
        List<String> params = new ArrayList<>();
        if (null == config) {
            return "";
        }

        // Names and values alternate in this list, so each value must be added right after its
        // name; the loop below reads them two at a time.
        params.add("ssi");
        params.add(DisplayUtils.getScreenResolution(config.context()));
        params.add("psi");
        params.add(DisplayUtils.getDiagonalInches(config.context()));
        params.add("ssc");
        params.add(DisplayUtils.getDensity(config.context()));
        params.add("auth");
        params.add(config.authKey());
        params.add("dev");
        params.add(Build.MODEL);
        params.add("pkg");
        params.add(config.context().getPackageName());
        params.add("plt");
        params.add("Android");
        params.add("mf");
        params.add(Build.MANUFACTURER);
        params.add("did");
        params.add(SystemUtils.getAndroidId(config.context()));
        params.add("os");
        params.add(Build.VERSION.RELEASE);
        params.add("ip");
        params.add(NetworkUtils.getLocalIp());
        params.add("av");
        params.add(AppUtils.getVersionName(config.context()));
        params.add("net");
        params.add(NetworkUtils.getNetworkType(config.context()));
        params.add("sdk");
        params.add("0.1.6-rc1");
        params.add("oid");
        params.add(NetworkUtils.getOaid(config.context()));
        // Reads the same config as the local variable, fetched again.
        String channel = UbaCore.getInstance().getConfig().channel();
        // Empty channel or cuid values leave out their pair entirely.
        if (!TextUtils.isEmpty(channel)) {
            params.add("ch");
            params.add(channel);
        }
        if (!TextUtils.isEmpty(config.cuid())) {
            params.add("cuid");
            params.add(config.cuid());
        }
        StringBuilder sb = new StringBuilder();
        sb.append(config.url());

        // 有参数时加 ?
        if (0 != params.size()) {
            sb.append("?");
        }

        int count = params.size();
        // For pairs (ssi, a), (psi, b) this gives ?ssi=a&psi=b; values are appended as they are,
        // without encoding.
        for (int i = 0; i < count; i += 2) {
            String name = params.get(i);
            String value = params.get(i + 1);
            if (i > 0) {
                sb.append('&');
            }

            sb.append(name);
            // A null value writes the name alone, with no equals sign.
            if (value != null) {
                sb.append('=');
                sb.append(value);
            }
        }
        // The t parameter ends with a literal %s, to be filled by a format step before the request
        // is sent.
        sb.append('&').append("t").append('=').append("%s");
        return sb.toString();
    }

    /**
     * 异步批量上传
     */
    public void uploadAsync() {
        ReportExecutor.execute(new Runnable() {

            @Override
            public void run() {
                uploadAll();
            }
        });
    }

    public void uploadAll() {
        // records stays null until UbaCore.start calls setRecords, so earlier calls do nothing.
        if (records == null) {
            return;
        }
        RecordUploader uploader = new RecordUploader(records);
        uploader.run(new RecordUploader.Callback() {

            @Override
            public void onStart() {
            }

            @Override
            public boolean process(Map<String, List<DataRecord>> data) {
                // Each batch goes to sendBatch, and its boolean result is handed back to
                // RecordUploader.
                return sendBatch(data);
            }

            @Override
            public void onEnd() {
            }
        });
    }


}
