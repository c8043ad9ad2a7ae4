/*
 * Checks CommonLog.isLogEnable. Logging turns on only when the file CommonLog.LOG_ENABLE_FILE in
 * the app's external files directory holds a Base64 SHA256withRSA signature of the package name
 * that verifies under the Base64 X.509 public key passed in. The test expects false while no file
 * exists. It then writes a signature made with one pair's private key and expects true for that
 * pair's public key and false for a second pair's.
 */
package com.baidu.homework.common.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.baidu.homework.base.InitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonLogTest {

    /**
     * NO_WRAP keeps the Base64 text on a single line, with no line break in the key string or in
     * the written file.
     */
    private static String b64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    @Test
    public void logIsEnabledOnlyBySignatureOfThisAppUnderTheGivenKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new InitApplication(app, null);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        KeyPair other = gen.generateKeyPair();
        String publicKey = b64(pair.getPublic().getEncoded());
        // No enable file has been written yet, so the check must fail.
        assertFalse(CommonLog.isLogEnable(publicKey));

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(app.getPackageName().getBytes("UTF-8"));
        File file = new File(app.getExternalFilesDir(null), CommonLog.LOG_ENABLE_FILE);
        FileOutputStream out = new FileOutputStream(file);
        out.write(b64(signer.sign()).getBytes("UTF-8"));
        out.close();

        assertTrue(CommonLog.isLogEnable(publicKey));
        // A signature that verifies under one key must not enable logging under a different key.
        assertFalse(CommonLog.isLogEnable(b64(other.getPublic().getEncoded())));
    }
}
