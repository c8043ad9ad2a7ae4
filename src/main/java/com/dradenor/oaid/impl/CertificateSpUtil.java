/*
 * Saves and reads the certificate string in the private oaid_cert preferences under msa_cert;
 * OaidInitializerImpl reads it on init.
 */
package com.dradenor.oaid.impl;

import android.content.Context;

import com.baidu.homework.base.InitApplication;

/**
 * Keeps the MSA certificate (downloaded as a ZPM module) in prefs.
 */
class CertificateSpUtil {
    private static final String SP_NAME = "oaid_cert";
    private static final String KEY_CERT = "msa_cert";

    static void saveCertToSp(String cert) {
        // apply updates the in-memory value at once and writes to disk in the background.
        InitApplication.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_CERT, cert).apply();
    }

    static String readOaidCert(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CERT, "");
    }
}
