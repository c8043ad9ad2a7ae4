/*
 * uploadFiles runs the upload off the calling thread through TaskUtils.doRapidWork and delivers
 * the answer map to the script in post. upload sends the files one by one and stops at the first
 * failure, so the script gets either every URL or a single error.
 */
package com.syronix.xiaolushizi.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.homework.common.work.TaskUtils;
import com.syronix.xiaolushizi.CocosBridge;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads the game's files to cloud storage: {"files":[local paths], "dir": "folder"}. Each file is
 * PUT to <endpoint>/<dir>/<name>, the endpoint being the "cos.endpoint" setting. The script gets
 * cosUploadFilesCallback with {code: 0, urls} or {code: 1, errMsg}.
 */
public class COSUtil {
    static final String ENDPOINT_PROPERTY = "cos.endpoint";

    public static void uploadFiles(final JSONObject json) {
        TaskUtils.doRapidWork(new TaskUtils.AsyncWorker<Object>() {
            @Override
            public Object work() {
                HashMap<String, Object> answer = new HashMap<>();
                try {
                    // A missing "files" array makes upload fail with a RuntimeException, which the
                    // catch turns into code 1 like any IO failure.
                    answer.put("urls", upload(json.getJSONArray("files"), json.getString("dir")));
                    answer.put("code", 0);
                } catch (IOException | RuntimeException e) {
                    answer.put("code", 1);
                    // String.valueOf turns an exception without a message into the text "null"
                    // rather than a null value.
                    answer.put("errMsg", String.valueOf(e.getMessage()));
                }
                return answer;
            }

            @Override
            public void post(Object answer) {
                CocosBridge.callCocosWithObj("cosUploadFilesCallback", (HashMap) answer);
            }
        });
    }

    private static List<String> upload(JSONArray files, String dir) throws IOException {
        // This is a JVM system property, not an app preference; without it nothing is sent.
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null) {
            throw new IOException("no storage endpoint");
        }
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.getString(i));
            String url = endpoint + "/" + (dir == null ? "" : dir + "/") + file.getName();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code;
            try {
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    // The whole file is read into memory and sent as the request body.
                    out.write(Files.readAllBytes(file.toPath()));
                }
                code = connection.getResponseCode();
            } finally {
                // The connection is released even when writing fails; the code read before this is
                // still checked below.
                connection.disconnect();
            }
            // Any 2xx answer counts as success, for example 200 or 204. A 304 or 500 fails the
            // whole call, and the URLs gathered so far are dropped.
            if (code / 100 != 2) {
                throw new IOException("upload of " + file.getName() + " answered " + code);
            }
            urls.add(url);
        }
        return urls;
    }
}
