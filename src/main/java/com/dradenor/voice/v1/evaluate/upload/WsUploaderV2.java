package com.dradenor.voice.v1.evaluate.upload;

import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

import org.json.JSONObject;

/**
 * WebSocket uploader of the V2 protocol: only the params frame differs.
 */
public class WsUploaderV2 extends WsUploader {
    public WsUploaderV2(RequestConfig config) {
        super(config);
    }

    @Override
    protected JSONObject getEvalParam() {
        return UploadUtil.getEvalParamV2(mConfig);
    }
}
