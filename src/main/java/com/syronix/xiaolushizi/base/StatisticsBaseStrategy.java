/*
 * Supplies the statistics SDK with user and device identity, channel, and upload and rule URLs,
 * and adds a device type to outgoing data. URL choice depends on the configured environment and
 * build type. The release tracker URL is used only in the online environment when tips mode is off
 * and the build counts as released or non-debug. Every other combination goes to the debug URL. It
 * also builds the tracker configuration and exposes the tracker's shared global data and common
 * rule fields.
 */
package com.syronix.xiaolushizi.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.homework.common.net.core.HWNetwork;
import com.syronix.nlog.api.IStatistics;
import com.syronix.xiaolushizi.CommonData;
import com.syronix.xiaolushizi.user.UserManager;
import com.syronix.xiaolushizi.util.ScreenUtil;
import com.dradenor.doraemon.regulation.RuleHelper;
import com.dradenor.doraemon.tracker.ZybTracker;
import com.dradenor.nlog.config.TrackerConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsBaseStrategy implements IStatistics {
    String sendImei;
    /**
     * Volatile so a value written on one thread is visible to readers on others.
     */
    public static volatile String OAID;

    /**
     * True if any one holds: QA or debug build, a non-online environment, or tips mode enabled.
     */
    private boolean isDebugEnv() {
        return BaseApplication.isQaOrDebug() || Config.getEnv() != Config.Env.ONLINE || HWNetwork.isEnableTips();
    }

    private String getDebugUploadUrl() {
        return CommonData.trackerUrlDebug;
    }

    @Override
    public String getChannel() {
        return BaseApplication.getChannel();
    }

    @Override
    @NonNull
    public String getCuid() {
        return CommonData.getCUID();
    }

    @Override
    public String getUName() {
        return UserManager.getInstance().getUserName();
    }

    @Override
    public String getUid() {
        return UserManager.getInstance().getUserID();
    }

    @Override
    public String getAppId() {
        return CommonData.getAppID();
    }

    @Override
    public String getPlatform() {
        return "szApp";
    }

    @Override
    public String getUploadUrl() {
        // Online with tips on, or an unreleased build, uses the debug URL; online, tips off and
        // released uses the release URL; any other environment uses the debug URL.
        if (this.isOnline()) {
            if (HWNetwork.isEnableTips() || !BaseApplication.isReleased()) {
                return getDebugUploadUrl();
            } else {
                return CommonData.trackerUrlRelease;
            }
        } else {
            return getDebugUploadUrl();
        }
    }

    @Override
    @NonNull
    public String getInstantUploadUrl() {
        // An empty string means no separate instant-upload endpoint.
        return "";
    }

    @Override
    public String getNewNlogUploadUrl() {
        if (this.isOnline()) {
            // Inside the online branch the environment part of isDebugEnv is false, so this
            // reduces to QA/debug builds or tips mode.
            if (isDebugEnv() || isQaOrDebug()) {
                return getDebugUploadUrl();
            } else {
                return CommonData.trackerUrlRelease;
            }
        } else {
            return getDebugUploadUrl();
        }
    }

    @Override
    public String getTestUploadUrl() {
        return "https://nlogtj.site-b.cc.example/nlogtj/tool_test";
    }

    @Override
    public String getRuleUrl() {
        // Online uses the fixed rule file; other environments fetch "/nlogRule.php" from the
        // configured host.
        if (this.isOnline()) {
            return "https://nlogtj.site-b.cc.example/nlogtj/rule/app_android_1.0.0.rule";
        } else {
            return Config.getHost() + "/nlogRule.php";
        }
    }

    @Override
    public boolean isOnline() {
        return Config.getEnv() == Config.Env.ONLINE;
    }

    @Override
    public boolean isQaOrDebug() {
        return BaseApplication.isQaOrDebug();
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void processSendData(HashMap<String, Object> data) {
        if (data != null) {
            // Tags each payload with "Pad" or "Phone"; a null map is ignored.
            data.put("deviceType", ScreenUtil.isTabletDevice(BaseApplication.getApplication()) ? "Pad" : "Phone");
        }
    }

    public void processSendData2(@Nullable HashMap<String, Object> data) {

    }

    @Override
    public void onResume(Fragment fragment) {
        if (fragment != null) {
            try {
                fragment.getActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPause(Fragment fragment) {
        if (fragment != null) {
            try {
                fragment.getActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean countOnTrackerRule() {
        // Events are not counted against tracker rules.
        return false;
    }

    public TrackerConfiguration getTrackerConfiguration() {
        boolean test = isQaOrDebug();
        // Both URLs are format templates with one %s slot; QA and debug builds switch to the test
        // template.
        return new TrackerConfiguration("PZ-SZ-A", "https://stats.site-b.cc.example/stats/%s.json", "https://stats.site-b.cc.example/stats/%s.test.json")
                .useTestConfigUrl(test);
    }

    public ConcurrentHashMap<String, String> getTrackerGlobalDataMap() {
        return ZybTracker.INSTANCE.getGlobalDataMap();
    }

    public List<String> getTrackerRuleCommonFieldsList() {
        return RuleHelper.INSTANCE.getTrackerRuleCommonFieldsList();
    }
}
