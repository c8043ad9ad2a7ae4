package com.dradenor.oaid;

import androidx.annotation.NonNull;

/**
 * Receives the OAID lookup's result, on the main thread.
 */
public interface OaidCallack {
    void onComplete(@NonNull OaidResult oaidResult);
}
