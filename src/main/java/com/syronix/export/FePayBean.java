/*
 * Immutable value for a page's pay request: the pay info string plus channel and source codes,
 * fixed at construction and read through getters.
 */
package com.syronix.export;

/** A page's pay request. */
public class FePayBean {
    private final String payInfo;
    private final int payChannel;
    private final int paySource;

    public FePayBean(String payInfo, int payChannel, int paySource) {
        this.payInfo = payInfo;
        this.payChannel = payChannel;
        this.paySource = paySource;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public int getPaySource() {
        return paySource;
    }
}
