/*
 * Stand-in for Cronet's upload body factory: holds the bytes or the file to send (the engine is never available
 * here; see CronetEngine).
 */
package com.dradenor.org.chromium.net;

import java.io.File;

public final class UploadDataProviders {
    private UploadDataProviders() {
    }

    public static UploadDataProvider create(final byte[] data) {
        return new UploadDataProvider() {
            final byte[] bytes = data;
        };
    }

    public static UploadDataProvider create(final File file) {
        return new UploadDataProvider() {
            final File source = file;
        };
    }
}
