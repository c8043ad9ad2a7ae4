/*
 * Holds one cipher key shared across the app, fetched from AntiSpam on demand and replaced when
 * AntiSpam reports a new one. The single instance is built when the class loads; that registers it
 * for key updates and starts AntiSpam.init on a background task.
 */
package com.syronix.baseutil;

import android.text.TextUtils;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.work.TaskUtils;
import com.baidu.homework.common.work.Worker;
import com.dradenor.tp.ThreadUtils;

public class CipherHelper implements UpdateListener {
    private static CipherHelper instance = new CipherHelper();
    private volatile String cipherKey = null;

    private void asyncInitAntiSpam() {
        TaskUtils.doRapidWork(new Worker() {
            @Override
            public void work() {
                AntiSpam.init();
            }
        });
    }

    public static CipherHelper getInstance() {
        return instance;
    }

    private CipherHelper() {
        AntiSpam.addUpdateListener(this);
        asyncInitAntiSpam();
    }

    public String getCipherKey() {
        if (TextUtils.isEmpty(cipherKey)) {
            // The key is tied to the app's version code, and the second argument is true whenever
            // this is called off the UI thread.
            cipherKey = AntiSpam.getRc4Key(String.valueOf(InitApplication.getVersionCode()), !ThreadUtils.runningOnUiThread());
        }
        return cipherKey;
    }

    /**
     * This only checks the cached key and never fetches one.
     */
    public boolean isKeyValid() {
        return !TextUtils.isEmpty(cipherKey);
    }

    @Override
    public void onUpdate(String newKey) {
        // An empty update is ignored, so a key that is already valid is never cleared this way.
        if (!TextUtils.isEmpty(newKey) && (TextUtils.isEmpty(cipherKey) || !newKey.equals(cipherKey))) {
            cipherKey = newKey;
        }
    }

    public void resetKey() {
        // After a reset, the next getCipherKey call fetches the key again.
        cipherKey = null;
    }
}
