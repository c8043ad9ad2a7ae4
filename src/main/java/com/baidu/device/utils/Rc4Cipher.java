/*
 * Implements the RC4 stream cipher over a key string. scheduleKey builds the 256-byte permutation,
 * and processBlock XORs the input with the keystream while advancing index and j. encrypt
 * reschedules the key on every call, so each call starts from the same keystream. Applying encrypt
 * to its own output therefore restores the input.
 */
package com.baidu.device.utils;

public class Rc4Cipher {
    private byte[] sBox = null;
    private byte[] key = null;
    private int index = 0;
    private int j = 0;

    public Rc4Cipher(String key) {
        // The key is taken as bytes in the platform default charset. An empty key string makes
        // scheduleKey fail at key[0].
        this.key = key.getBytes();
    }

    private void processBlock(byte[] inputBuffer, int inOffset, int len, byte[] outputBuffer, int outOffset) {
        if (inOffset + len > inputBuffer.length) {
            throw new RuntimeException("input buffer too short");
        }
        if (outOffset + len > outputBuffer.length) {
            throw new RuntimeException("output buffer too short");
        }

        for (int m = 0; m < len; m++) {
            // Masking with 0xFF turns signed byte sums into a 0..255 index. For example, j=100
            // plus an sBox value of (byte)200, which is -56, gives 44, the same as (100+200) mod
            // 256.
            index = (index + 1) & 0xFF;
            j = (j + sBox[index]) & 0xFF;
            byte temp = sBox[index];
            sBox[index] = sBox[j];
            sBox[j] = temp;
            outputBuffer[m + outOffset] = (byte) (inputBuffer[m + inOffset] ^ sBox[(sBox[index] + sBox[j]) & 0xff]);
        }
    }

    private void reset() {
        scheduleKey(key);
    }

    private void scheduleKey(byte[] key) {
        int i;
        index = 0;
        j = 0;
        if (sBox == null) {
            sBox = new byte[256];
        }
        for (i = 0; i < 256; i++) {
            sBox[i] = (byte) i;
        }

        int keyIndex = 0;
        int num = 0;
        for (i = 0; i < 256; i++) {
            num = (((key[keyIndex] & 0xff) + sBox[i]) + num) & 0xff;
            byte temp = sBox[i];
            sBox[i] = sBox[num];
            sBox[num] = temp;
            keyIndex = (keyIndex + 1) % key.length;
        }

    }

    public byte[] encrypt(byte[] src) {
        reset();
        byte[] output = new byte[src.length];
        processBlock(src, 0, src.length, output, 0);
        return output;
    }
}
