/*
 * Immutable snapshot of one module's download and unpack state. RouterManager keys these records
 * by name and checks only state when it decides whether to use a local package.
 */
package com.syronix.router;

/**
 * Resource state of one hybrid module (PreloadManger.STATE_UNTAR_*).
 */
public class Record {
    public final String name;
    public final int version;
    public final String url;
    public final String hash;
    public final int state;
    public final int openAfterDown;
    public final int priority;

    public Record(String name, int version, String url, String hash, int state, int openAfterDown, int priority) {
        this.name = name;
        this.version = version;
        this.url = url;
        this.hash = hash;
        this.state = state;
        this.openAfterDown = openAfterDown;
        this.priority = priority;
    }
}
