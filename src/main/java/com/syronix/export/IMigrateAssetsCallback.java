package com.syronix.export;

/** Told by PreloadManger how moving the built-in packages out of the assets ended. */
public interface IMigrateAssetsCallback {
    void onSuccess();

    void onFailure(String message);
}
