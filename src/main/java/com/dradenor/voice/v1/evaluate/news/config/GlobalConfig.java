/*
 * App-wide engine settings, starting with the context that checkParams requires to be non-null.
 */
package com.dradenor.voice.v1.evaluate.news.config;

import android.content.Context;

import com.dradenor.voice.v1.evaluate.utils.VoiceUtils;

/**
 * App-wide settings of the voice engine.
 */
public class GlobalConfig {
    public Context context;
    public String cuid;
    /**
     * Built when the object is created, so a later change to the "voice.server" property doesn't
     * reach it.
     */
    public String config_url = VoiceUtils.getServerBase() + "/voice/config";
    public boolean useCronetHttp;
    public boolean useCronetWebSocket;

    public GlobalConfig(Context context) {
        this.context = context;
    }
}
