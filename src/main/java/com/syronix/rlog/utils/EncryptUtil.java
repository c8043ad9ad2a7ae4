package com.syronix.rlog.utils;

/**
 * Masks log bytes at rest. Each byte is mapped on its own, so the length stays the same, a run of
 * events can be decrypted as a whole, and the zero bytes of an unused mmap area stay zero.
 */
public class EncryptUtil {
    private static final int KEY = 0x5A;

    public static byte[] encryptEvent(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            out[i] = (byte) (b == 0 || b == KEY ? b : b ^ KEY);
        }
        return out;
    }

    public static byte[] decryptEvent(byte[] data) {
        return encryptEvent(data);
    }
}
