/*
 * Records a synthetic microphone tone through Pcm2Mp3Recorder and checks that the MP3 file matches
 * the bytes given to the listener, starts with an MPEG layer III frame (after any ID3 tag) and has
 * a plausible size. It also checks that Mp3FileRecorder replays a file's bytes unchanged. The
 * Collector listener gathers the data chunks and signals stop through a latch, which record waits
 * on.
 */
package com.dradenor.voice.audio_source.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Pcm2Mp3RecorderTest {

    /** A 440 Hz tone at 16 kHz, paced like a microphone, as shorts or little-endian bytes. */
    public static void feedTone() {
        // Replaces Robolectric's audio source, so AudioRecord reads return the tone; tearDown
        // clears it so later tests get the default.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Running sample index across reads, so the sine phase continues from one buffer to
            // the next.
            long n;

            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                try {
                    // 16 samples per millisecond at 16 kHz, so a read of 1600 samples sleeps 100
                    // ms, close to real time.
                    Thread.sleep(size / 16);
                } catch (InterruptedException ignored) {
                }
                for (int i = 0; i < size; i++, n++) {
                    // Amplitude 8000 stays inside the short range of ±32767.
                    buf[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 16000.0));
                }
                return size;
            }

            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                // A byte request of size bytes needs size/2 samples, written as 16-bit
                // little-endian values.
                short[] samples = new short[size / 2];
                readInShortArray(samples, 0, samples.length, blocking);
                ByteBuffer.wrap(buf, off, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    static class Collector implements OnRecordStatusListener {
        final ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        final CountDownLatch stopped = new CountDownLatch(1);
        volatile int volume = -1;

        public void onStart(boolean success) {}
        public void onPause() {}
        public void onResume() {}
        /**
         * Keeps only dataType 1 chunks; the test compares these with the file, byte for byte.
         */
        public synchronized void onRecording(int dataType, byte[] data) {
            if (dataType == 1) mp3.write(data, 0, data.length);
        }
        public void onVolume(int v) { volume = v; }
        public void onStop() { stopped.countDown(); }
        /**
         * Any recorder error fails the test at once.
         */
        public void onError(int code, String msg) { throw new AssertionError(code + " " + msg); }
    }

    /** Records for the given time, waits for the stop and answers what the listener got. */
    private static Collector record(Pcm2Mp3Recorder recorder, long millis) throws Exception {
        Collector collector = new Collector();
        recorder.setOnRecordStatusListener(collector);
        recorder.start();
        Thread.sleep(millis);
        recorder.stop();
        // Fails if the recorder does not report stop within 5 s.
        assertTrue(collector.stopped.await(5, TimeUnit.SECONDS));
        return collector;
    }

    @Test
    public void recordsMicrophoneIntoMp3FileThroughLame() throws Exception {
        feedTone();
        File file = File.createTempFile("rec", ".mp3");
        RequestConfig config = new RequestConfig(RuntimeEnvironment.getApplication());
        Collector collector = record(new Pcm2Mp3Recorder(file, config), 1000);

        byte[] bytes = Files.readAllBytes(file.toPath());
        assertArrayEquals(bytes, collector.mp3.toByteArray());
        int i = 0;
        if (bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3') {
            // An ID3v2 tag has a 10-byte header whose size is four 7-bit bytes. Bytes 6–9 of
            // 0,0,2,1 give 10 + (2<<7 | 1) = 267, where the first frame starts.
            i = 10 + ((bytes[6] & 0x7F) << 21 | (bytes[7] & 0x7F) << 14 | (bytes[8] & 0x7F) << 7 | (bytes[9] & 0x7F));
        }
        // MPEG frame sync, layer III, 32 kbps at 16 kHz: about 4 KB a second
        assertEquals(0xFF, bytes[i] & 0xFF);
        // Frame sync is 0xFF followed by three set high bits.
        assertEquals(0xE0, bytes[i + 1] & 0xE0);
        // Bits 1–2 of the second header byte equal 01, which is layer III.
        assertEquals(0x01, (bytes[i + 1] >> 1) & 0x03);
        // One second at about 4 KB, with wide margins for the tag and for timing.
        assertTrue(bytes.length + " bytes", bytes.length > 2000 && bytes.length < 12000);

        // Without a config, the recorder records with its default settings.
        File plain = File.createTempFile("rec", ".mp3");
        record(new Pcm2Mp3Recorder(plain), 300);
        assertTrue(plain.length() > 0);
        // Runs any callbacks still posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fileRecorderReplaysWholeFileWithoutPadding() throws Exception {
        File file = File.createTempFile("replay", ".mp3");
        // An odd length with a changing pattern makes any dropped, padded or reordered byte show
        // in the exact comparison.
        byte[] content = new byte[30001];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        Files.write(file.toPath(), content);
        Mp3FileRecorder recorder = new Mp3FileRecorder(new RequestConfig(RuntimeEnvironment.getApplication()), file);
        Collector collector = new Collector();
        recorder.setOnRecordStatusListener(collector);
        recorder.start();
        // The file recorder stops by itself at the end of the file, with no stop call.
        assertTrue(collector.stopped.await(5, TimeUnit.SECONDS));
        assertArrayEquals(content, collector.mp3.toByteArray());
    }
}
