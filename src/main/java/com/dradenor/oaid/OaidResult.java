/*
 * Read-only view of an OAID lookup: three identifier strings plus limited and supported flags.
 */
package com.dradenor.oaid;

import androidx.annotation.NonNull;

public interface OaidResult {
    @NonNull String getAAID();
    @NonNull String getOAID();
    @NonNull String getVAID();
    @NonNull boolean isLimited();
    @NonNull boolean isSupported();
}
