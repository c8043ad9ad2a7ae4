/*
 * Feeds a stored audio file to an OnRecordStatusListener in chunks on a background thread, so
 * callers can treat it like a live recorder. start() checks the file, sets the volatile isStarted
 * flag, reports onStart(true) and launches LocalFileReadTask. That task reads until a short read,
 * or until stop() or cancel() clears isStarted. In DEAL_TYPE_WRITE_READ_ING mode, reads happen
 * under a lock shared through the request context, and the end of the file also sets a switch flag
 * and sends a completion signal to OnRecorderReadListener.
 */
package com.dradenor.voice.audio_source.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;
import android.util.Log;

import com.dradenor.base.ExceptionReporter;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class Mp3FileRecorder implements IAudioRecorder {
    private static final String TAG = "Mp3FileRecorder";

    public static final int DEAL_TYPE_NORMAL = 0; //一般音源处理
    public static final int DEAL_TYPE_WRITE_READ_ING = 1; // 播放中mic攒包上传处理

    /**
     * Volatile because setDealType may change it from another thread while the reader loop runs;
     * the loop reads it again before every chunk, so a change applies from the next read on.
     */
    private volatile int mDealType = DEAL_TYPE_NORMAL; // 处理类型

    private static final int FRAME_COUNT = 160;
    private static final int DEFAULT_SAMPLING_RATE = 16000;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;

    File mp3File;
    RequestConfig mConfig;

    volatile boolean isStarted;

    OnRecordStatusListener mOnRecordStatusListener;

    public interface OnRecorderReadListener {
        /**
         * The completion value passed to readStatus equals FRAME_COUNT, 160; it is sent when the
         * file runs out in DEAL_TYPE_WRITE_READ_ING mode.
         */
        public static final int READ_STATUS_COMPLETE = FRAME_COUNT;

        public void readStatus(int readCount);
    }

    OnRecorderReadListener mOnRecorderReadListener;

    public Mp3FileRecorder(RequestConfig config, File mp3File) {
        this.mp3File = mp3File;
        this.mConfig = config;
    }

    @Override
    public void cancel() {
        // Clearing isStarted lets the reader thread leave its loop after its current read and
        // close the file; onStop is sent here from the caller's thread.
        LogUtils.printLog("voice_record_cancel", mConfig, TAG, System.currentTimeMillis());
        isStarted = false;
        if (mOnRecordStatusListener != null) {
            mOnRecordStatusListener.onStop();
        }
    }

    @Override
    public int getMaxVolume() {
        // Fixed scale paired with getVolume, which always reports 0 because no level is measured
        // from the file data.
        return 2000;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public boolean isRecording() {
        return this.isStarted;
    }

    @Override
    public void setDealType(int type) {
        this.mDealType = type;
        if (mConfig.logEnable) {
            Log.d(TAG, "mDealType:" + mDealType);
        }
    }

    @Override
    public void setOnRecordStatusListener(OnRecordStatusListener onRecordStatusListener) {
        this.mOnRecordStatusListener = onRecordStatusListener;
    }

    /**
     * Registers the completion listener and sets the processing mode in one call; the mode change
     * is logged when mConfig.logEnable is set.
     */
    public void setOnRecorderReadListener(OnRecorderReadListener listener, int type) {
        this.mOnRecorderReadListener = listener;
        setDealType(type);
    }

    @Override
    public void start() throws Exception {
        // The file check comes before the running check, so a missing file throws even while a run
        // is already under way.
        if (mp3File == null || !mp3File.exists()) {
            throw new Exception("evaluate file not exist!");
        }

        // A second start while running returns without starting another reader thread.
        if (this.isStarted) {
            return;
        }

        this.isStarted = true;
        LogUtils.printLog("voice_record_start", mConfig, TAG, System.currentTimeMillis());

        // onStart is delivered on the caller's thread before the reader thread exists, so it
        // precedes the first onRecording.
        if (null != mOnRecordStatusListener) {
            mOnRecordStatusListener.onStart(true);
        }

        new Thread(new LocalFileReadTask()).start();
    }

    /**
     * 模仿audioRecord从文件近流式读取mp3
     */
    class LocalFileReadTask implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            FileInputStream fis;
            int minBuffSize;
            try {
                fis = new FileInputStream(mp3File);
                // 需要大于该最小值
                minBuffSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG,
                        DEFAULT_AUDIO_FORMAT.getAudioFormat());
                int bytesPerFrame = DEFAULT_AUDIO_FORMAT.getBytesPerFrame();
                // Rounds the chunk up to a whole multiple of FRAME_COUNT frames: if the minimum
                // buffer holds 650 frames, 650 % 160 = 10, so 150 frames are added, giving 800
                // frames and minBuffSize = 800 * bytesPerFrame; an exact multiple is kept as is.
                int frameSize = minBuffSize / bytesPerFrame;
                if (frameSize % FRAME_COUNT != 0) {
                    frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
                    minBuffSize = frameSize * bytesPerFrame;
                }
            } catch (FileNotFoundException e) {
                ExceptionReporter.report(e);
                endRunOnError();
                return;
            }

            int readBytes;
            while (isStarted) {
                try {
                    // The read buffer is larger than minBuffSize, so one read can return more than
                    // a chunk: with minBuffSize 1600 it is 2 * 1600 * 1.25 + 7200 = 11200 bytes,
                    // and only the first readBytes bytes are copied to listeners.
                    byte[] buffer = new byte[(int) (2 * minBuffSize * 1.25 + 7200)];
                    switch (mDealType) {
                        case DEAL_TYPE_NORMAL:
                            readBytes = fis.read(buffer);
                            // Any read shorter than minBuffSize ends the run, including -1 at end
                            // of file. A final partial chunk is delivered before the stop.
                            if (readBytes < minBuffSize) {
                                isStarted = false;
                                if (null != mOnRecordStatusListener) {
                                    if (readBytes > 0) {
                                        mOnRecordStatusListener.onRecording(1, Arrays.copyOf(buffer, readBytes));
                                    }
                                    mOnRecordStatusListener.onStop();
                                }
                                continue;
                            }
                            if (null != mOnRecordStatusListener) {
                                mOnRecordStatusListener.onRecording(1, Arrays.copyOf(buffer, readBytes));
                            }
                            break;
                        case DEAL_TYPE_WRITE_READ_ING:
                            // The read and isSwitchStatus = true happen while holding the shared
                            // readWriteLock, so code taking the same lock sees the last read and
                            // the flag together.
                            synchronized (mConfig.reqContext.readWriteLock) {
                                readBytes = fis.read(buffer);
                                if(readBytes < minBuffSize){
                                    mConfig.reqContext.isSwitchStatus = true;
                                }
                            }
                            if (readBytes < minBuffSize) {
                                isStarted = false;
                                if (null != mOnRecordStatusListener) {
                                    if (readBytes > 0) {
                                        mOnRecordStatusListener.onRecording(1, Arrays.copyOf(buffer, readBytes));
                                    }
                                    mOnRecordStatusListener.onStop();
                                }
                                if (null != mOnRecorderReadListener) {
                                    //整句结束标志
                                    mOnRecorderReadListener.readStatus(OnRecorderReadListener.READ_STATUS_COMPLETE);
                                }
                                continue;
                            }
                            if (null != mOnRecordStatusListener) {
                                mOnRecordStatusListener.onRecording(1, Arrays.copyOf(buffer, readBytes));
                            }
                            break;
                    }
                } catch (Exception e) {
                    // A read failure ends the run through endRunOnError; since that clears
                    // isStarted, the loop exits and the stream is closed below.
                    ExceptionReporter.report(e);
                    endRunOnError();
                }
            }
            try {
                fis.close();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void soundFeedWithCustomAudio(short[] data, int len) {

    }

    /** A read thread that cannot go on ends the run with onStop, unless stop() has already ended it. */
    private void endRunOnError() {
        if (isStarted) {
            isStarted = false;
            if (null != mOnRecordStatusListener) {
                mOnRecordStatusListener.onStop();
            }
        }
    }

    @Override
    public void stop() {
        LogUtils.printLog("voice_record_stop", mConfig, TAG, System.currentTimeMillis());
        isStarted = false;
        if (null != mOnRecordStatusListener) {
            mOnRecordStatusListener.onStop();
        }
    }
}
