package com.dradenor.oaid;

import android.content.Context;

/**
 * Sets up the MSA SDK with the stored certificate ahead of the first lookup.
 */
public interface OaidInitializer {
    void init(Context context);
}
