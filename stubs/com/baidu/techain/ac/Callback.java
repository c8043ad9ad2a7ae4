package com.baidu.techain.ac;

/** Stand-in for the Baidu techain SDK's answer callback. */
public class Callback {
    public Object onEnd(Object... objects) {
        return null;
    }

    public Object onError(Object... objects) {
        return null;
    }
}
