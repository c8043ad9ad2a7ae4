/*
 * Shared keys, the start, success and fail status codes, and the source and filter enums used by
 * the evaluator.
 */
package com.dradenor.voice.v1.evaluate;

import java.util.UUID;

public class Constant {
    public static final String KEY_AUDIO_READ_SIZE = "audio_read_size";

    public static final int STATUS_START = 0;
    public static final int STATUS_SUS = 1;
    public static final int STATUS_FAIL = 2;

    /**
     * A random UUID with its dashes removed, leaving 32 hex characters.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public enum SourceTypeEnum {
        STREAM_DATA, RECORDER, FILE_DATA
    }

    /**
     * How the server filters the reference text before scoring.
     */
    public enum FilterTypeEnum {
        FILTER_SPECIAL, FILTER_NO_DISPLAY
    }
}
