package com.baidu.homework.common.log;

import android.util.Base64;
import android.util.Log;

import com.baidu.homework.base.InitApplication;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** A tagged logger over android.util.Log, and the switch for verbose logging in release builds. */
public class CommonLog {

    /** Holds the signature that turns logging on, under the app's external files folder. */
    static final String LOG_ENABLE_FILE = "log_enable.sig";

    private final String tag;

    private CommonLog(String tag) {
        this.tag = tag;
    }

    public static CommonLog getLog(String tag) {
        return new CommonLog(tag);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    /**
     * True when LOG_ENABLE_FILE holds a Base64 SHA256withRSA signature of the app's package name
     * that publicKey (Base64 X.509) verifies.
     */
    public static boolean isLogEnable(String publicKey) {
        FileInputStream in = null;
        try {
            File dir = InitApplication.getApplication().getExternalFilesDir(null);
            File file = new File(dir, LOG_ENABLE_FILE);
            if (dir == null || !file.isFile()) {
                return false;
            }
            in = new FileInputStream(file);
            byte[] buf = new byte[(int) file.length()];
            int len = in.read(buf);
            byte[] sig = Base64.decode(new String(buf, 0, Math.max(len, 0), "UTF-8").trim(), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(InitApplication.getApplication().getPackageName().getBytes("UTF-8"));
            return verifier.verify(sig);
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
