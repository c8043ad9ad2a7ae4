/*
 * Stand-in for the maker's addition to Volley (over the served volley 1.2.1): a GET whose body is written to a
 * file; the listener gets the file, or the error.
 */
package com.android.volley;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloadRequest extends Request<File> {
    public abstract static class FileDownloadListener {
        public abstract void onResponse(File file);

        public void onError(VolleyError error) {
        }
    }

    private final File file;
    private final FileDownloadListener listener;

    public FileDownloadRequest(String filePath, String url, final FileDownloadListener listener) {
        super(Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        this.file = new File(filePath);
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.data);
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
        return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(File response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
