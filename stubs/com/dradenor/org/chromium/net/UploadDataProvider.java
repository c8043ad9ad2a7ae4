/*
 * Stand-in for Cronet's upload body source (the engine is never available here; see CronetEngine).
 */
package com.dradenor.org.chromium.net;

public abstract class UploadDataProvider {
}
