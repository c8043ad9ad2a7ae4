package com.syronix.baseutil;

/**
 * Told the new RC4 key whenever AntiSpam makes one.
 */
public interface UpdateListener {
    void onUpdate(String newKey);
}
