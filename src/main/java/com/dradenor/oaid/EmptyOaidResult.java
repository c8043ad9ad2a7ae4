/*
 * Fallback OaidResult whose three identifier getters each return an empty string and whose
 * isLimited and isSupported both return false.
 */
package com.dradenor.oaid;

import androidx.annotation.NonNull;

/**
 * 空白结果，用于找不到 OaidProvider 服务时
 */
class EmptyOaidResult implements OaidResult {
    @Override
    @NonNull public String getAAID() {
        return "";
    }

    @Override
    @NonNull public String getOAID() {
        return "";
    }

    @Override
    @NonNull public String getVAID() {
        return "";
    }

    @Override
    @NonNull public boolean isLimited() {
        return false;
    }

    @Override
    @NonNull public boolean isSupported() {
        return false;
    }
}
