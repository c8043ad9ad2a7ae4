/*
 * Stand-in for Cronet's request failure (the engine is never available here; see CronetEngine).
 */
package com.dradenor.org.chromium.net;

import java.io.IOException;

public abstract class CronetException extends IOException {
    protected CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
