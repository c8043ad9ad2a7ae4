/*
 * Records raw PCM audio from the microphone into a file on a background thread, and keeps a
 * normalized loudness value that can be polled. startRecord ends any running capture and waits for
 * its thread to finish. It then builds a new AudioRecord and starts a thread that reads fixed-size
 * chunks, appends them to the file and refreshes the loudness at most about sixty times a second.
 * stopRecord only clears a volatile flag; the thread then releases the recorder, closes the file
 * and reports the outcome through CocosBridge. peakVoicePower sends the latest loudness over the
 * same bridge.
 */
package com.syronix.xiaolushizi.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.syronix.xiaolushizi.CocosBridge;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class PCMRecorder {
    private static final String TAG = "PCMRecorder";
    private static final int SAMPLE_RATE_HZ = 44100;
    /**
     * Bytes requested per read; each chunk is written to the file and, when the throttle allows,
     * measured for loudness.
     */
    private static final int BUFFER_SIZE = 640;

    /**
     * Created lazily by getInstance and reused by every later call.
     */
    private static PCMRecorder mInstance;

    private int mAudioSampleRate = SAMPLE_RATE_HZ;
    private int mAudioSource = MediaRecorder.AudioSource.MIC;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int mAudioChannel = AudioFormat.CHANNEL_IN_MONO;

    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Loop condition for the recording thread; volatile so that a stopRecord call from another
     * thread is seen by the loop.
     */
    private volatile boolean isStartRecord = false;
    private volatile boolean isQueryLog;

    /**
     * 当前音量值
     */
    private double _voicePower = -1;
    /**
     * Time in milliseconds of the last loudness update, used to limit updates to one per 1000/60
     * ms.
     */
    private long _lastVoicePowerTime = 0;

    public static PCMRecorder getInstance() {
        if (mInstance == null) {
            mInstance = new PCMRecorder();
            //default settings
            mInstance.setAudio(SAMPLE_RATE_HZ, MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO);
        }
        return mInstance;
    }

    /**
     * 获取当前音量，范围 0~1
     *
     * @param buffer 录入的byte数据
     * @param size   数据长度
     * @return 归一化后的音量值
     */
    private double getVoicePower(byte[] buffer, int size) {
        // Reads little-endian 16-bit pairs, so size is a byte count and should be even; the sum
        // collects sample magnitudes.
        long v = 0;
        // 16bit 单声道数据，每两个字节组成一个采样值
        for (int index = 0; index < size; index += 2) {
            //将byte类型拼凑成整型
            int intValue = (buffer[index] & 0xFF) + ((buffer[index + 1] & 0xFF) << 8);
            //考虑正负情况
            if (intValue >= 32768) {
                // Folds the upper half of the unsigned range down, so 65535 becomes 0 and 32768
                // becomes 32767.
                intValue = 65535 - intValue;
            }
            v += Math.abs(intValue);
        }
        // A mean magnitude of 40% of full scale reaches 100. For example, 640 bytes of samples all
        // at 3277 give v = 320*3277, so value = 320*3277*500/(640*32767) ≈ 25 and the result is
        // 0.25; silence gives 0.
        double value = v * 500.0 / (size * 32767);
        if (value >= 100) {
            value = 100;
        }
        // After the clamp, dividing by 100 keeps the result within 0 to 1.
        double db = value / 100;
        return db;
    }

    public void peakVoicePower() {
        if (isStartRecord) {
            // While recording, this sends the last stored loudness; otherwise it sends -1, so a
            // stopped recorder is distinguishable from silence.
            CocosBridge.callCocosWithObj("PCMRecordPeakPower", new HashMap() {
                {
                    put("power", PCMRecorder.this._voicePower);
                }
            });
        } else {
            CocosBridge.callCocosWithObj("PCMRecordPeakPower", new HashMap() {
                {
                    put("power", -1);
                }
            });
        }
    }

    public void release() {
        Log.d(TAG, "release");
        // Only signals the thread to stop and does not wait, so the file may still be closing when
        // this returns.
        stopRecord();
    }

    public void setAudio(int sampleRate, int audioSource, int audioFormat, int channel) {
        mAudioSampleRate = sampleRate;
        mAudioSource = audioSource;
        mAudioFormat = audioFormat;
        mAudioChannel = channel;
    }

    public void startRecord(final String filename, int sampleRate, int channels) {
        // Stopping and joining first makes the previous thread release its recorder and null the
        // shared field before a new recorder is assigned.
        stopRecord();
        if (null != recordThread) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Any channel count other than 2 selects mono; the source and encoding keep their earlier
        // settings.
        setAudio(sampleRate, mAudioSource, mAudioFormat, channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO);
        int bufferSize = AudioRecord.getMinBufferSize(mAudioSampleRate, mAudioChannel, mAudioFormat);
        try {
            // Ten times the minimum buffer gives headroom when reads lag. If construction throws,
            // the field keeps its previous value (null after an earlier thread's cleanup), and the
            // first read then fails and ends the session with an error report.
            audioRecord = new AudioRecord(mAudioSource, mAudioSampleRate, mAudioChannel, mAudioFormat, bufferSize * 10);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "new AudioRecord() IllegalStateException ", e);
        }

        // Set on the caller's thread before start, so a stopRecord issued right after startRecord
        // returns still ends the loop.
        isStartRecord = true;
        recordThread = new Thread() {
            @Override
            public void run() {
                super.run();
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

                FileOutputStream os = null;
                String error = "";
                try {
                    // A failure here only records the message and leaves os null.
                    os = new FileOutputStream(filename);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    error = "init file output failed!";
                }

                //start recording
                try {
                    if (null != audioRecord) {
                        audioRecord.startRecording();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.d(TAG, "startRecording IllegalStateException ", e);

                    // Clearing the flag skips the read loop, so the thread goes straight to
                    // cleanup and reporting.
                    isStartRecord = false;
                    error = "startRecording IllegalStateException!";
                }

                isQueryLog = true;
                while (isStartRecord) {
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
                        if (bufferReadResult > 0) {
                            try {
                                os.write(buffer, 0, bufferReadResult);

                                /**
                                 * 更新音量值
                                 */
                                long now = System.currentTimeMillis();
                                Log.d(TAG, "delta:" + (now - _lastVoicePowerTime) + "   " + 1000.0 / 60);
                                // Throttle: with 1000/60 ≈ 16.7 ms, a chunk read 10 ms after the
                                // last update is written to the file but not measured.
                                if (now - _lastVoicePowerTime >= 1000.0 / 60) {
                                    double power = getVoicePower(buffer, bufferReadResult);
                                    Log.d(TAG, "分贝值 = " + power + "dB  " + bufferReadResult + "   " + BUFFER_SIZE );
                                    _voicePower = power;
                                    _lastVoicePowerTime = now;
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                error = "os.write failed!";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "audio recorder exception," + e);

                        // Any exception from the read, including a null recorder or stream, ends
                        // the loop here, and this message overwrites earlier ones.
                        isStartRecord = false;
                        error = "audioRecord.read failed!";
                    }
                }

                //release the condition
                try {
                    if (null != audioRecord) {
                        audioRecord.release();
                        Log.d(TAG, "audioRecorder release ");
                    }
                    if (null != os) {
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "stop and release IllegalStateException ", e);
                    error = "audioRecord.release failed!";
                } finally {
                    // Runs whether or not cleanup succeeded: it nulls the shared recorder and
                    // sends one PCMAudioRecord report carrying the path and the last error message
                    // set.
                    audioRecord = null;
                    final String message = error;
                    final String record_path = filename;
                    CocosBridge.callCocosWithObj("PCMAudioRecord", new HashMap() {{
                        put("error", message);
                        put("path", record_path);
                    }});
                }
            }
        };

        recordThread.start();
    }

    public void stopRecord() {
        Log.d(TAG, "stopRecord");
        // Only flips the flag; the loop exits once its current read returns.
        isStartRecord = false;
    }
}
