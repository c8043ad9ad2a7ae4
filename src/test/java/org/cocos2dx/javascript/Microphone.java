/*
 * Serves as Robolectric's AudioRecordSourceProvider. get gives each AudioRecord one source, cached
 * in a weak map, so repeated lookups keep the same clock and read position, and entries drop once
 * the record is collected. Each source paces its reads against its own start time.
 */
package org.cocos2dx.javascript;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.LockSupport;

/**
 * The start command's microphone: each recording hears the 16-bit little-endian PCM file from its start (then
 * silence; silence throughout without a file), at the recording's sample rate and channels, a read returning when
 * real time has brought its samples.
 */
class Microphone implements ShadowAudioRecord.AudioRecordSourceProvider {
    /**
     * The whole file as 16-bit samples; index n is the nth sample across all channels.
     */
    private final ShortBuffer sound;
    private final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> recordings =
            Collections.synchronizedMap(new WeakHashMap<>());

    Microphone(String pcm) throws IOException {
        // With no path the buffer is empty, so every read yields zeros.
        byte[] bytes = pcm == null ? new byte[0] : Files.readAllBytes(new File(pcm).toPath());
        sound = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
    }

    @Override
    public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
        return recordings.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            final long start = System.nanoTime();
            // Samples per second across channels; for example, 16000 Hz stereo gives 32000.
            final long rate = (long) r.getSampleRate() * r.getChannelCount();
            long heard;

            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                // A read is due when real time covers every sample up to its end. At 16000 samples
                // per second with none heard, 1600 samples are due 100 ms after start. The loop
                // repeats because parkNanos may return early.
                long due = start + (heard + size) * 1_000_000_000L / rate;
                for (long wait; (wait = due - System.nanoTime()) > 0; ) {
                    LockSupport.parkNanos(wait);
                }
                for (int i = 0; i < size; i++, heard++) {
                    // The absolute get leaves the buffer's position unchanged, so sources share
                    // one buffer; past its limit, zeros are returned.
                    buf[off + i] = heard < sound.limit() ? sound.get((int) heard) : 0;
                }
                return size;
            }

            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                // Bytes are read as half as many samples (3200 bytes gives 1600 samples), then
                // written little-endian into buf starting at off.
                short[] samples = new short[size / 2];
                readInShortArray(samples, 0, samples.length, blocking);
                ByteBuffer.wrap(buf, off, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
                return size;
            }
        });
    }
}
