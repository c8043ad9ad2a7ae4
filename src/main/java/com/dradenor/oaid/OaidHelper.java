/*
 * Returns the OaidProvider registered with ServiceFactory, or, when none is found, a built-in
 * provider that answers every request with an EmptyOaidResult, so callers always get a non-null
 * provider.
 */
package com.dradenor.oaid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dradenor.router.ServiceFactory;

public class OaidHelper {

    @NonNull
    private static OaidProvider getDefaultOaidProvider() {
        return new OaidProvider() {
            @Override
            public void request(Context context, @NonNull OaidCallack callack) {
                // The callback runs synchronously on the caller's thread, before request returns.
                callack.onComplete(new EmptyOaidResult());
            }

            @Override
            public void init(Context context) {
                //nothing to do
            }
        };
    }

    @NonNull
    public static OaidProvider getOaidProvider() {
        OaidProvider provider = ServiceFactory.getService(OaidProvider.class);
        if (provider != null) {
            return provider;
        } else {
            return getDefaultOaidProvider();
        }
    }
}
