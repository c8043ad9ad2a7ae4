package com.syronix.export;

/** Provider used when the app never called HybridManager.init. */
public class DefaultHybridProvider extends HybridProviderAdapter {
}
