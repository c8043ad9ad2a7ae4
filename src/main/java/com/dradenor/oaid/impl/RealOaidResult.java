/*
 * Immutable OaidResult holding three identifier strings and two flags, all set once through the
 * private constructor. The three-string constructor marks the result supported and not limited;
 * the no-argument constructor gives an unsupported, not limited result with empty strings, the
 * same values EmptyOaidResult returns. No constructor here sets limited to true.
 */
package com.dradenor.oaid.impl;

import androidx.annotation.NonNull;

import com.dradenor.oaid.OaidResult;

/**
 * 真实的OAID结果
 */
class RealOaidResult implements OaidResult {
    private final boolean mIsSupported;
    private final boolean mIsLimited;
    private final String aaid;
    private final String oaid;
    private final String vaid;

    @Override
    @NonNull public String getAAID() {
        return aaid;
    }

    @Override
    @NonNull public String getOAID() {
        return oaid;
    }

    @Override
    @NonNull public String getVAID() {
        return vaid;
    }

    @Override
    @NonNull public boolean isLimited() {
        return mIsLimited;
    }

    @Override
    @NonNull public boolean isSupported() {
        return mIsSupported;
    }

    RealOaidResult(@NonNull final String aaid, @NonNull final String oaid, @NonNull final String vaid) {
        this(true, false, aaid, oaid, vaid);
    }

    RealOaidResult() {
        this(false, false, "", "", "");
    }

    private RealOaidResult(final boolean isSupported, final boolean isLimited, @NonNull final String aaid, @NonNull final String oaid, @NonNull final String vaid) {
        this.mIsSupported = isSupported;
        this.mIsLimited = isLimited;
        this.aaid = aaid;
        this.oaid = oaid;
        this.vaid = vaid;
    }
}
