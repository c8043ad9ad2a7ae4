package com.dradenor.oaid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dradenor.router.IServiceProvider;

/**
 * The OAID lookup service, found through ServiceFactory.
 */
public interface OaidProvider extends IServiceProvider {
    void request(Context context, @NonNull OaidCallack callack);
}
