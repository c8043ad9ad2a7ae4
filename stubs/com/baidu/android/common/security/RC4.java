/*
 * Stand-in for Baidu's RC4 cipher (not served): hands on to the app's Rc4Cipher; RC4 decrypts by
 * encrypting again.
 */
package com.baidu.android.common.security;

import com.baidu.device.utils.Rc4Cipher;

public class RC4 extends Rc4Cipher {

    public RC4(String key) {
        super(key);
    }

    public byte[] decrypt(byte[] src) {
        return encrypt(src);
    }
}
