/*
 * Service contract for reading a pair of referrer parameters from a Context, where the pair may be
 * null.
 */
package com.syronix.nlog.api;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.dradenor.router.IServiceProvider;

public interface IReferrerService extends IServiceProvider {
    @Nullable
    Pair<String, String> getReferrerParams(Context context);
}
