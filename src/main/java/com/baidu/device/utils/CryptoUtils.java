/*
 * Converts strings to and from DES ciphertext and hashes them with MD5. encryptDes and decryptDes
 * both get their key from buildDesKey and run DES/CBC/PKCS5Padding with the same IV. Ciphertext
 * travels as Base64 text, so a string encrypted under one key string decrypts only under that same
 * key string.
 */
package com.baidu.device.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtils {
    /**
     * Reverses encryptDes: it Base64-decodes the UTF-8 bytes of data, decrypts them and reads the
     * plaintext as UTF-8. Null or empty data gives null. Any failure, such as a wrong key or input
     * that is not Base64, returns data unchanged instead of throwing.
     */
    public static String decryptDes(String key, String data) {
        if (key == null || key.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }

        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            Key k = buildDesKey(key);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec("12345678".getBytes("utf-8")));
            return new String(cipher.doFinal(Base64.decode(data.getBytes("utf-8"), Base64.DEFAULT)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    public static String encryptDes(String key,String data) {
        if (key == null || key.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }

        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            Key k = buildDesKey(key);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec("12345678".getBytes("utf-8")));
            byte[] encryptData = cipher.doFinal(data.getBytes("utf-8"));
            // Base64.DEFAULT wraps long output with line breaks, and decryptDes decodes with the
            // same DEFAULT flag.
            return new String(Base64.encode(encryptData, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    /**
     * DESKeySpec uses only the first 8 bytes of the UTF-8 key, so longer keys that share those
     * bytes give the same key. The 8-character check in the callers guarantees at least 8 bytes.
     */
    private static Key buildDesKey(String key) throws Exception {
        DESKeySpec dks = new DESKeySpec(key.getBytes("utf-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // key的长度不能够小于8位字节
        return keyFactory.generateSecret(dks);
    }

    /**
     * md5加密字符串
     *
     * @param str 消息原文
     * @return md5加密后的十六进制字符串 str为空时返回空字符串，UnsupportedEncodingException或NoSuchAlgorithmException时返回null
     */
    public static String md5Hex(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bs.length * 2);
            // Each byte is masked to 0..255 and padded to two digits, so 0x0a becomes "0a" rather
            // than "a". The 16-byte digest therefore always yields 32 lowercase hex characters.
            for (byte x : bs) {
                if ((x & 0xff) < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(x & 0xff));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

}
