package com.dradenor.router;

import android.content.Context;

/**
 * A service that ServiceFactory hands out; init runs once, when it is first made.
 */
public interface IServiceProvider {
    void init(Context context);
}
