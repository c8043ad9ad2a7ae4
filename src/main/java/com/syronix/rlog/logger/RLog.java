/*
 * Static entry point that starts real-time logging lazily on the first send. start asks the router
 * for the IRLogInit service, builds an RLogStorage from its configuration and delegate, and caches
 * all three in static fields. send then stamps each event with app, device, user and screen fields
 * taken from them, converts it to JSON and hands it to storage. flushLog acts only after storage
 * exists.
 */
package com.syronix.rlog.logger;

import android.util.Log;

import com.dradenor.router.ServiceFactory;
import com.syronix.rlog.storage.RLogStorage;

import java.io.File;

/**
 * Real-time log. It starts on the first event, from the IRLogInit service the app registers:
 * events are kept in an mmap file and uploaded in batches, or at once when the event asks.
 */
public class RLog {
    private static final String TAG = "RLog";
    private static RLogDelegate sDelegate;
    private static Configuration sConfiguration;
    /**
     * Serves as the started flag: once it is non-null, start returns true at once without asking
     * the service again.
     */
    private static RLogStorage sStorage;

    private static synchronized boolean start() {
        if (sStorage != null) {
            return true;
        }
        try {
            IRLogInit init = ServiceFactory.getService(IRLogInit.class);
            // A missing service or disabled logging caches nothing, so the next send asks again.
            if (init == null || !init.enabled()) {
                return false;
            }
            Configuration conf = init.getConfiguration();
            RLogDelegate delegate = init.getDelegate();
            // Both upload URLs get this query, e.g. authKey k and appId 7 give ?authKey=k&appId=7.
            String query = "?authKey=" + conf.getAuthKey() + "&appId=" + conf.getAppId();
            // Each process gets its own directory; a process name such as app:push becomes
            // app_push, giving rlog/app_push.
            File dir = new File(conf.getContext().getFilesDir(), "rlog/" + conf.getProcessName().replace(':', '_'));
            sStorage = new RLogStorage(dir, conf.getLogFileMaxSize(), conf.getStorageDelayedBackupSecond(),
                    conf.getBackupDelayedUploadSecond(), conf.getStorageExpireHour(),
                    delegate.getSingleUploadUrl() + query, delegate.getBatchUploadUrl() + query);
            sConfiguration = conf;
            sDelegate = delegate;
            conf.getContext().registerComponentCallbacks(new AppLowMemoryListener());
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "RLog not started", e);
            return false;
        }
    }

    /**
     * A null event or a failed start drops the event silently; otherwise the caller's event object
     * is itself filled in before serialising.
     */
    public static void send(BaseEvent event) {
        if (event == null || !start()) {
            return;
        }
        event.appId = sConfiguration.getAppId();
        event.processName = sConfiguration.getProcessName();
        event.cuid = sDelegate.getCuid();
        event.did = sDelegate.getDid();
        event.adid = sDelegate.getAdid();
        event.uid = sDelegate.getUserId();
        event.channel = sDelegate.getChannel();
        event.network = sDelegate.getNetworkType();
        event.operatorId = sDelegate.getOperatorId();
        event.vcname = sDelegate.getAppVersionName();
        event.recallConfig = sDelegate.getRecallConfig();
        event.winW = sDelegate.getScreenWidth();
        event.winH = sDelegate.getScreenHeight();
        // Serialised only after stamping, so the JSON carries the filled-in fields.
        String json = JsonUtil.toJsonStr(event);
        // The per-event flag picks the path: sendNow posts at once and keeps the event for the
        // batch if the post fails, while append buffers it.
        if (event.immediately) {
            sStorage.sendNow(json);
        } else {
            sStorage.append(json);
        }
    }

    /**
     * Does nothing before the first successful send, because it never calls start itself.
     */
    public static void flushLog() {
        if (sStorage != null) {
            sStorage.flush();
        }
    }
}
