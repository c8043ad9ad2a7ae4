package com.baidu.android.common.security;

import com.baidu.device.utils.Rc4Cipher;

/** Stand-in for Baidu's RC4 cipher: hands on to the app's Rc4Cipher (RC4 decrypts by encrypting again). */
public class RC4 extends Rc4Cipher {

    public RC4(String key) {
        super(key);
    }

    public byte[] decrypt(byte[] src) {
        return encrypt(src);
    }
}
