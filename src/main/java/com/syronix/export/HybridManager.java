/*
 * Process-wide holder for the hybrid provider and configuration, reached through getInstance and a
 * static holder class. init(config, provider) stores the config before delegating to
 * init(provider), because that method sizes the web view pool from getHybridConfig(). Without a
 * stored config, a default built with no builder options is used, which gives pool sizes of zero.
 * Neither getter returns null: a missing provider is replaced by a DefaultHybridProvider on the
 * first request.
 */
package com.syronix.export;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.DelayInitializer;
import com.syronix.action.HybridCoreActionManager;
import com.syronix.common.lifecycle.ApplicationObserver;
import com.syronix.hybrid.plugin.HybridPluginManager;
import com.syronix.hybrid.plugin.exception.PluginLoadException;
import com.syronix.hybrid.util.WebViewPoolUtil;
import com.syronix.router.PreloadAssetsMigratorFactory;
import com.syronix.zpm.utils.SPUtils;

import java.util.Map;

public class HybridManager {

    private IHybridProvider mHybridProvider;
    /**
     * Fallback config used by getHybridConfig until init stores one; every option keeps its
     * builder default.
     */
    private final DelayInitializer<HybridConfig> defaultHybridConfig = new DelayInitializer<>(new DelayInitializer.Creator<HybridConfig>() {
        @Override
        public HybridConfig create() {
            return new HybridConfig.Builder().build();
        }
    });

    private HybridConfig hybridConfig;

    public static HybridManager getInstance() {
        return HybridManagerInner.sHybridManager;
    }

    public void init(@NonNull HybridConfig config, @NonNull IHybridProvider hybridProvider) {
        this.hybridConfig = config;
        init(hybridProvider);
        // Runs after init(provider), so the provider, the web view pool and the plugins are
        // already set up when asset migration starts.
        PreloadAssetsMigratorFactory.createMigratorByConfig(config).migrateIfNeeded();
    }

    public void init(@NonNull IHybridProvider hybridProvider) {
        mHybridProvider = hybridProvider;
        SPUtils.preLoad();
        WebViewPoolUtil.getInstance().initWebViewPool(getHybridConfig().getWebViewCacheNum(),
                getHybridConfig().getX5WebViewCacheNum());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
        // A plugin load failure is only printed; init still returns normally and the provider and
        // pool stay set.
        try {
            HybridPluginManager.getInstance().init(InitApplication.getApplication());
        } catch (PluginLoadException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public IHybridProvider getHybridProvider() {
        // The created default is kept, so later calls return the same instance until an init call
        // replaces it.
        if (mHybridProvider == null) {
            mHybridProvider = new DefaultHybridProvider();
        }
        return mHybridProvider;
    }


    @NonNull
    public HybridConfig getHybridConfig() {
        return hybridConfig != null ? hybridConfig : defaultHybridConfig.get();
    }

    @Deprecated
    public void setCoreAction(String actionName, String coreActionClassName) {
        // In builds where HybridCommon.isQaOrDebug() is true, this call always throws; otherwise
        // it is passed straight to HybridCoreActionManager.
        if (HybridCommon.isQaOrDebug()) {
            throw new RuntimeException("we do not allow app to rewrite core actions");
        }
        HybridCoreActionManager.setCoreAction(actionName, coreActionClassName);
    }


    @Deprecated
    public void setCoreActionMap(Map<String, String> actionMap) {
        if (HybridCommon.isQaOrDebug()) {
            throw new RuntimeException("we do not allow app to rewrite core actions");
        }
        HybridCoreActionManager.setCoreActionMap(actionMap);
    }

    private HybridManager() {
    }

    /**
     * The JVM initializes this nested class only on first access, so the singleton is created
     * lazily once without explicit locking.
     */
    private static class HybridManagerInner {
        private static final HybridManager sHybridManager = new HybridManager();
    }

}
