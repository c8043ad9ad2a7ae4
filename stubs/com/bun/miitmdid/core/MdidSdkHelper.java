package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA OAID SDK (a device service): it keeps the certificate it is given and
 * answers every request with "OAID unsupported" and empty ids.
 */
public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static String sCert;

    /**
     * Any non-empty string passes here and is kept for InitSdk; the MSA SDK's InitCert checks the
     * certificate's content itself.
     */
    public static boolean InitCert(Context context, String cert) {
        sCert = cert;
        return !TextUtils.isEmpty(cert);
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }

                @Override
                public String getVAID() {
                    return "";
                }

                @Override
                public String getAAID() {
                    return "";
                }
            });
        }
        return TextUtils.isEmpty(sCert) ? INIT_ERROR_CERT_ERROR : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
