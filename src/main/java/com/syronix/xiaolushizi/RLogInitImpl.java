/*
 * Supplies the remote-log library with its setup. It is always enabled and builds the logger
 * configuration tagged with the current process name. It also returns a delegate giving upload
 * addresses, device and advertising ids, the user id and the recall config. Values tied to app
 * state are read only in the main process, found by comparing the current process name with the
 * package name; other processes fall back to the delegate's defaults.
 */
package com.syronix.xiaolushizi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.device.DeviceIdManager;
import com.baidu.homework.common.utils.ProcessUtils;
import com.homework.abtest.AbTestEntry;
import com.homework.abtest.model.ABItemBean;
import com.syronix.rlog.logger.IRLogInit;
import com.syronix.rlog.logger.RLogDelegate;
import com.syronix.xiaolushizi.base.BaseApplication;
import com.syronix.xiaolushizi.user.UserManager;
import com.dradenor.adid.ADidHelper;

/**
 * Registered with the router under this path so it can be looked up without a direct class
 * reference.
 */
@Route(path = "/rloginit/init")
public class RLogInitImpl implements IRLogInit {

    //正式域名
    private static final String HOST_URL = "https://fmp-notice.example/";
    //批上传
    private static final String LOG_URL_BATCH_UPLOAD = HOST_URL + "api/frontend/log/batch";
    //单上传
    private static final String LOG_URL_UPLOAD = HOST_URL + "api/frontend/log";

    @Override
    public boolean enabled() {
        return true;
    }

    /**
     * Does nothing; all setup is handed over through getConfiguration and getDelegate.
     */
    @Override
    public void init(Context application) {

    }

    @Override
    @NonNull
    public com.syronix.rlog.logger.Configuration getConfiguration() {
        // The same app id serves as both the auth key and the app id.
        return new com.syronix.rlog.logger.Configuration.Builder(BaseApplication.getApplication(), ProcessUtils.getCurrentProcessName(BaseApplication.getApplication())).authKey(BaseApplication.APP_ID).appId(BaseApplication.APP_ID).build();
    }

    @Override
    @NonNull
    public RLogDelegate getDelegate() {
        // A new delegate is built on each call, and each of its methods reads its value when the
        // library calls it, not when the delegate is created.
        return new RLogDelegate(BaseApplication.getApplication()) {

            @NonNull
            @Override
            public String getSingleUploadUrl() {
                return LOG_URL_UPLOAD;
            }

            @NonNull
            @Override
            public String getBatchUploadUrl() {
                return LOG_URL_BATCH_UPLOAD;
            }

            /**
             * 获取adid
             */
            @Override
            public String getAdid() {
                return ADidHelper.INSTANCE.getADid(BaseApplication.getApplication());
            }

            /**
             * 获取did
             */
            @Override
            public String getDid() {
                return DeviceIdManager.INSTANCE.getDeviceId();
            }

            @Override
            public String getRecallConfig() {
                if (isMainProcess()) {
                    //主进程从 AB 实验获取配置，获取不到时返回空配置。
                    ABItemBean itemBean = AbTestEntry.getItemBean("rlog");
                    // The AB value is used only when the "rlog" item exists and its type is
                    // exactly "1"; a missing item or any other type yields "".
                    if (itemBean != null && "1".equals(itemBean.getType())) {
                        return itemBean.getValue();
                    }
                    return "";
                }
                return super.getRecallConfig();
            }

            /**
             * 获取userId
             */
            @Override
            public String getUserId() {
                // User data is read only in the main process; other processes get the delegate
                // default.
                if (isMainProcess()) {
                    return UserManager.getInstance().getUserID();
                }
                return super.getUserId();
            }
        };
    }

    /**
     * 是否指定的进程
     * @param subProcess 进程后缀
     */
    private boolean isInWhichProcess(String subProcess) {
        // The main process is named after the package, so an empty suffix tests for it. For
        // package "a.b", the process "a.b:x" matches only the suffix ":x".
        String processName = ProcessUtils.getCurrentProcessName(BaseApplication.getApplication());
        String mainProcess = BaseApplication.getApplication().getPackageName() + subProcess;
        return mainProcess.equals(processName);
    }

    /**
     * 是否主进程
     */
    private boolean isMainProcess() {
        return isInWhichProcess("");
    }

}
