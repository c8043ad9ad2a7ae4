/*
 * Runs a looper thread that owns a LAME encoder and the output stream; onLooperPrepared opens
 * both, and every later step runs in handleMessage on that thread. addTask may be called from any
 * thread: it queues a copy under a lock and posts MSG_PROCESS. processTasks drains the whole
 * queue, so a surplus MSG_PROCESS finds it empty. MSG_STOP drains, flushes and releases;
 * MSG_CANCEL drops the queue and releases. Since release() quits the looper, each instance serves
 * one recording.
 */
package com.dradenor.voice.audio_source.recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.brivolix.lame.LameCoder;
import com.brivolix.lame.LameCoderFactory;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Encodes the recorded PCM blocks to MP3 through LAME on its own thread, writes them to the record
 * file and hands them on: MP3 as dataType 1, and the PCM as dataType 0 when a native evaluator runs.
 * In deal type 1 (a reconnect replays the file) the MP3 only goes to the file until the replay
 * reaches its end (reqContext.isSwitchStatus).
 */
public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private static final String TAG = "DataEncodeThread";
    private static final int MSG_PROCESS = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_CANCEL = 3;
    private static final int MP3_KBPS = 32;
    private static final int LAME_QUALITY = 7;

    private final File mFile;
    private final RequestConfig mConfig;
    private final byte[] mMp3Buffer;
    private final LinkedList<short[]> mTasks = new LinkedList<>();
    /**
     * 0 sends every MP3 block on; 1 holds blocks back until reqContext.isSwitchStatus is true. It
     * is volatile because setEncodeDealType is called from other threads.
     */
    private volatile int mDealType;
    private OnRecordStatusListener mListener;
    private FileOutputStream mOut;
    private LameCoder mCoder;
    private Handler mHandler;

    public DataEncodeThread(File file, int bufferSize, RequestConfig config) {
        super(TAG);
        mFile = file;
        mConfig = config;
        // Follows LAME's recommended bound of 1.25 times the samples plus 7200 bytes, with samples
        // doubled for two channels; for bufferSize 3200 that is 7200 + 8000 = 15200 bytes.
        mMp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
    }

    public void setOnRecordStatusListener(OnRecordStatusListener listener) {
        mListener = listener;
    }

    public void setEncodeDealType(int type) {
        mDealType = type;
    }

    /**
     * Synchronized so that concurrent callers of addTask, stop or cancel create only one handler;
     * getLooper() waits until the started thread has its looper.
     */
    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper(), this::handleMessage);
        }
        return mHandler;
    }

    @Override
    protected void onLooperPrepared() {
        // Any failure leaves mCoder or mOut null, so later blocks are polled but never encoded and
        // MSG_STOP skips the flush; the error is reported once, here.
        try {
            mCoder = LameCoderFactory.create();
            mCoder.configure((int) mConfig.recordConfig.sampleRate, mConfig.recordConfig.channel,
                    (int) mConfig.recordConfig.sampleRate, MP3_KBPS, LAME_QUALITY);
            // In append mode a new recording continues an existing file instead of truncating it.
            mOut = new FileOutputStream(mFile, mConfig.recordConfig.isAppendRecordFile());
        } catch (Throwable e) {
            Log.e(TAG, "encoder init", e);
            onError("DataEncodeThread,init failed:" + e.getMessage());
        }
    }

    public void addTask(short[] pcm, int size) {
        short[] copy = new short[size];
        System.arraycopy(pcm, 0, copy, 0, size);
        synchronized (mTasks) {
            mTasks.add(copy);
        }
        getHandler().sendEmptyMessage(MSG_PROCESS);
    }

    public void sendStopMessage() {
        getHandler().sendEmptyMessage(MSG_STOP);
    }

    public void sendCancelMessage() {
        getHandler().sendEmptyMessage(MSG_CANCEL);
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // When registered with an AudioRecord, each periodic notification only wakes the queue
        // drain; the samples themselves arrive through addTask.
        getHandler().sendEmptyMessage(MSG_PROCESS);
    }

    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROCESS:
                processTasks();
                break;
            case MSG_STOP:
                processTasks();
                // Flushes only when init succeeded; the flush writes the frames LAME still
                // buffers.
                if (mCoder != null && mOut != null) {
                    int len = mCoder.flushEncoder(mMp3Buffer);
                    if (len > 0) {
                        writeAndSend(len);
                    }
                }
                release();
                if (mListener != null) {
                    mListener.onStop();
                }
                break;
            case MSG_CANCEL:
                // Cancel discards queued blocks and closes without flushing, and the listener gets
                // no onStop.
                synchronized (mTasks) {
                    mTasks.clear();
                }
                release();
                break;
        }
        return true;
    }

    private void processTasks() {
        while (true) {
            short[] pcm;
            synchronized (mTasks) {
                pcm = mTasks.poll();
            }
            // Stops when the queue is empty; when init failed, the polled block is dropped.
            if (pcm == null || mCoder == null || mOut == null) {
                return;
            }
            short[] left = pcm;
            short[] right = pcm;
            int samples = pcm.length;
            // Stereo input is interleaved L,R,L,R and is split into two arrays of half the length,
            // e.g. 3200 shorts become 1600 samples per channel. Mono passes the same array as both
            // channels.
            if (mConfig.recordConfig.channel == 2) {
                samples = pcm.length / 2;
                left = new short[samples];
                right = new short[samples];
                for (int i = 0; i < samples; i++) {
                    left[i] = pcm[2 * i];
                    right[i] = pcm[2 * i + 1];
                }
            }
            if (mConfig.runZybNativeEvaluator && mListener != null) {
                // Little-endian 16-bit bytes with the low byte first, so the sample 0x1234 becomes
                // 0x34, 0x12.
                byte[] bytes = new byte[pcm.length * 2];
                for (int i = 0; i < pcm.length; i++) {
                    bytes[2 * i] = (byte) pcm[i];
                    bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
                }
                mListener.onRecording(0, bytes);
            }
            int len = mCoder.encodePcm(left, right, samples, mMp3Buffer);
            // A negative LAME result reports an error and leaves the rest of the queue for the
            // next message.
            if (len < 0) {
                onError("DataEncodeThread,lame encode error:" + len);
                return;
            }
            if (len > 0) {
                writeAndSend(len);
            }
        }
    }

    private void writeAndSend(int len) {
        byte[] mp3 = new byte[len];
        System.arraycopy(mMp3Buffer, 0, mp3, 0, len);
        boolean send;
        try {
            // The file write and the isSwitchStatus read share reqContext.readWriteLock, so this
            // block's write and its send decision happen together with respect to other holders of
            // that lock.
            synchronized (mConfig.reqContext.readWriteLock) {
                mOut.write(mp3);
                send = mDealType == 0 || mConfig.reqContext.isSwitchStatus;
            }
        } catch (IOException e) {
            onError("DataEncodeThread,write failed:" + e.getMessage());
            return;
        }
        if (send && mListener != null) {
            mListener.onRecording(1, mp3);
        }
    }

    private void onError(String msg) {
        if (mListener != null) {
            // Every error from this class is reported with code 14.
            mListener.onError(14, msg);
        }
    }

    private void release() {
        try {
            if (mOut != null) {
                mOut.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close", e);
        }
        mOut = null;
        if (mCoder != null) {
            mCoder.close();
            mCoder = null;
        }
        // quit() ends the looper, so messages posted later are dropped and the thread finishes.
        quit();
    }
}
