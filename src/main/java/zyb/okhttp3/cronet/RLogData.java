package zyb.okhttp3.cronet;

/**
 * One RLog trace record of a network request: name is the event type, category the url without query, action
 * the full url, label the request id.
 */
public class RLogData {
    public final String name;
    public final String category;
    public final String action;
    public final String label;
    public final long cost;
    public final long time;
    public final int errorCode;
    public final String errorReason;

    public RLogData(String type, String reqId, String path, String url, long cost, long time, int code, String msg) {
        this.name = type;
        this.category = path;
        this.action = url;
        this.label = reqId;
        this.cost = cost;
        this.time = time;
        this.errorCode = code;
        this.errorReason = msg;
    }
}
