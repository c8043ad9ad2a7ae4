/*
 * Wraps a native encoder held as a long handle, which the constructor creates. Each public method
 * forwards to its native counterpart only while the handle is nonzero. Otherwise encodePcm and
 * flushEncoder return -100 and configure does nothing. close zeroes the handle, so later calls
 * take those fallback paths. Finalization closes a handle left open and logs a warning.
 */
package com.brivolix.lame;

import android.util.Log;

class LameCoderImpl implements LameCoder {
    private long nativeHandle;
    static {
        // Loads the native library when the class initializes, so it is present before any native
        // method can be called.
        System.loadLibrary("zyblame");
    }

    LameCoderImpl() {
        nativeHandle = 0;
        nativeHandle = nativeCreate();
    }

    private  native long nativeCreate();

    @Override
    public int encodePcm(short[] leftArray, short[] rightArray, int numSamples, byte[] mp3buf) {
        if (nativeHandle != 0) {
            return encode(nativeHandle, leftArray, rightArray, numSamples, mp3buf);
        }
        return -100;
    }

    @Override
    public void configure(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
        if (nativeHandle != 0) {
            init(nativeHandle, inSampleRate, outChannel, outSampleRate, outBitrate, quality);
        }
    }

    @Override
    public int flushEncoder(byte[] mp3buf) {
        if (nativeHandle != 0) {
            return flush(nativeHandle,mp3buf);
        }
        return -100;
    }

    @Override
    public void close() {
        if (nativeHandle != 0) {
            close(nativeHandle);
            // Zeroing the handle after the native close makes repeated close calls do nothing and
            // keeps the stale handle from reaching the native methods.
            nativeHandle = 0;
        }
    }

    // Releases a native encoder that was never closed explicitly.
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (nativeHandle != 0) {
            close();
            Log.w("LameCoder", "not closed!");
        }
    }

    private native int encode(long handle, short[] leftArray, short[] rightArray, int numSamples, byte[] mp3buf);
    private native void init(long handle, int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);
    private native int flush(long handle, byte[] mp3buf);
    private native void close(long handle);
}
