package com.dradenor.voice.v1.evaluate.model_net;


/**
 * The fields of a server frame that the uploader looks at: status, heartbeat type and (V2) is_final.
 */
public class RespResult {
    public int status;
    public String type;
    public int is_final;
}
