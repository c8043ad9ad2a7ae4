/*
 * On first use of Holder, lazily builds one serial executor and one OaidProviderProxy that does
 * its work on that executor and delivers results through the main executor. getOaidProvider
 * returns that shared proxy, while each getOaidInitializer call makes a new initializer bound to
 * the same executor.
 */
package com.dradenor.oaid.impl;

import androidx.annotation.NonNull;

import com.syronix.threadpool.SerialTaskExecutor;
import com.syronix.threadpool.TaskExecutors;
import com.dradenor.oaid.OaidInitializer;
import com.dradenor.oaid.OaidProvider;

public class OaidProviderFactory {

    private static class Holder{
        private static final SerialTaskExecutor taskExecutor = TaskExecutors.createSerialTaskExecutorFromGlobalSingleThread();
        private static final OaidProviderProxy sProvider = new OaidProviderProxy(TaskExecutors.getMain(), taskExecutor);

    }

    public static OaidProvider getOaidProvider() {
        return Holder.sProvider;
    }

    public static OaidInitializer getOaidInitializer() {
        return new OaidInitializerImpl(Holder.taskExecutor);
    }

    public static boolean isOAidInited(){
        return OaidInitializerImpl.isMSAInit();
    }

    public static void setMsaCert(@NonNull String msaCert) {
        CertificateSpUtil.saveCertToSp(msaCert);
    }
}
