/*
 * Declares an encoder that takes left and right PCM sample arrays, writes MP3 bytes, flushes and
 * closes.
 */
package com.brivolix.lame;

public interface LameCoder {
    /**
     * 编码一段pcm.
     */
    int encodePcm(short[] leftArray, short[] rightArray, int numSamples, byte[] mp3buf);
    void configure(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);
    int flushEncoder(byte[] mp3buf);
    void close();
}
