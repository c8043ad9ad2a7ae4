/*
 * Registers under the "/oaid/OaidProvider" route an OaidProvider that forwards each request to the
 * shared proxy from OaidProviderFactory, so every instance shares one proxy and its cached result;
 * init does nothing.
 */
package com.dradenor.oaid.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dradenor.oaid.OaidCallack;
import com.dradenor.oaid.OaidProvider;

@Route(path = "/oaid/OaidProvider")
public class OaidProviderRouteImpl implements OaidProvider {
    @Override
    public void request(Context context, @NonNull OaidCallack callack) {
        OaidProvider provider = OaidProviderFactory.getOaidProvider();
        provider.request(context, callack);
    }

    @Override
    public void init(Context context) {
        //nothing to do.
    }
}
