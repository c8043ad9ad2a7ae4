/*
 * Captures microphone PCM with AudioRecord and passes each read to a DataEncodeThread built for
 * mRecordFile, relaying that thread's status events to the caller's listener while tagging each
 * step in VoiceState. start() sizes the buffer, creates the recorder and encoder, begins capture
 * and spawns a reader thread that loops while the volatile mIsRecording is set. stop() and
 * cancel() only clear that flag and halt capture; the reader thread then releases the AudioRecord,
 * restores any audio mode changed for echo cancelling, and sends the encoder a stop or cancel
 * message. pause() and resume() toggle mIsResumeRecording without ending that thread.
 */
package com.dradenor.voice.audio_source.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Process;

import com.dradenor.base.ExceptionReporter;
import com.dradenor.voice.util.VoiceState;
import com.dradenor.voice.v1.evaluate.Constant;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.audio.RecordConfig;
import com.dradenor.voice.v1.evaluate.utils.LogUtils;
import com.dradenor.voice.v1.evaluate.utils.VoiceUtils;

import java.io.File;

public class Pcm2Mp3Recorder implements OnRecordStatusListener, IAudioRecorder {
    private static final String TAG = "Pcm2Mp3Recorder";
    private int mSampleRate = 16000;
    private int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    private PCMFormat mSampleBytes = PCMFormat.PCM_16BIT;
    /**
     * Notification period and unit the buffer is rounded to: a tenth of the sample rate, so 1600
     * frames, or 100 ms, at 16000 Hz.
     */
    private int mFrameCount = mSampleRate / 10;
    private int mBufferSize;
    private int mVolume;
    /**
     * Set only by cancel(); the reader thread checks it after its loop to choose a cancel message
     * over a stop message for the encoder.
     */
    private volatile boolean canceled;
    private volatile boolean mIsRecording;
    /**
     * Cleared by pause() and set by resume() and start(); while false the reader loop stays alive
     * but skips reads.
     */
    private volatile boolean mIsResumeRecording;
    private OnRecordStatusListener mOnRecordStatusListener;
    private DataEncodeThread mEncodeThread;
    private AudioRecord mAudioRecord = null;
    private File mRecordFile;
    private short[] mPCMBuffer;
    private long mPreOnVolumeTime;
    /**
     * Set by initAEC together with the saved mode and speakerphone state, and cleared by
     * restoreAEC, so the saved values are put back at most once per initAEC.
     */
    private boolean mAecApplied;
    private int mPrevAudioMode;
    private boolean mPrevSpeakerphoneOn;

    RequestConfig mConfig;

    public Pcm2Mp3Recorder(File recordFile) {
        this.mRecordFile = recordFile;
        // The default settings: 16 kHz mono 16-bit from the microphone, without echo cancelling.
        this.mConfig = new RequestConfig(null);
    }

    public Pcm2Mp3Recorder(File recordFile, RequestConfig config) {
        this.mRecordFile = recordFile;
        this.mConfig = config;
        // Field initializers used the default rate, so mFrameCount is recomputed from the
        // configured rate; sampleBytes 1 selects 8-bit samples and any other value 16-bit, and
        // channel 2 selects stereo and any other value mono.
        VoiceState.getInstance().appendState("VOICE_STATUS", "51");
        if (null != config) {
            RecordConfig recordConfig = config.recordConfig;
            this.mSampleRate = (int) recordConfig.sampleRate;
            this.mFrameCount = mSampleRate / 10;
            this.mSampleBytes = recordConfig.sampleBytes == 1 ? PCMFormat.PCM_8BIT : PCMFormat.PCM_16BIT;
            this.mChannelConfig = recordConfig.channel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            VoiceState.getInstance().appendState("VOICE_STATUS", "51.1");
        }
    }

    private void notifyStarted() {
        onStart(true);
    }

    private void calVolume(int realVolume) {
        if (null == mConfig) {
            return;
        }
        long curTime = System.currentTimeMillis();
        long calDeltaTime = curTime - mPreOnVolumeTime;
        // Throttles updates: with a refresh time of 100 ms and the last update at 1000, a call at
        // 1080 is skipped and one at 1120 sends a new value and moves the mark; mPreOnVolumeTime
        // starts at 0, so the first call fires.
        if (calDeltaTime > mConfig.recordConfig.getVolumeRefreshTime()) {
            // Uses the same 2000 ceiling that getMaxVolume reports.
            int vol = VoiceUtils.calVolume(realVolume, 2000);  //计算UI显示的音量
            onVolume(vol);
            mPreOnVolumeTime = curTime;
        }
    }

    private void initAEC() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "62");
        AudioManager audioManager = (AudioManager) mConfig.context.getSystemService(Context.AUDIO_SERVICE);
        // The current mode and speakerphone state are saved before switching to communication mode
        // with speakerphone on, so restoreAEC can put them back.
        mPrevAudioMode = audioManager.getMode();
        mPrevSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        mAecApplied = true;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        VoiceState.getInstance().appendState("VOICE_STATUS", "62.1");
    }

    private void initAudioRecorder() throws Exception {
        VoiceState.getInstance().appendState("VOICE_STATUS", "60");
        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, mSampleBytes.getAudioFormat());
        int bytesPerFrame = mSampleBytes.getBytesPerFrame();
        // Rounds the buffer up to a whole multiple of mFrameCount frames: with mFrameCount 1600
        // and a platform minimum of 1000 frames, 1000 % 1600 = 1000, so 600 frames are added and
        // mBufferSize becomes 1600 * bytesPerFrame.
        int frameSize = mBufferSize / bytesPerFrame;
        if (frameSize % mFrameCount != 0) {
            frameSize += (mFrameCount - frameSize % mFrameCount);
            mBufferSize = frameSize * bytesPerFrame;
        }
        mAudioRecord = new AudioRecord(mConfig.recordConfig.audioSource, mSampleRate, mChannelConfig,
                mSampleBytes.getAudioFormat(), mBufferSize);
        //如初始化出现VOICE_COMMUNICATION异常,则尝试使用MIC
        if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED && mConfig.recordConfig.audioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "60.1");
            releaseAudioRecord();
            // The fallback source is written back into mConfig.recordConfig, so later sessions
            // with the same config open the microphone source directly.
            mConfig.recordConfig.audioSource = MediaRecorder.AudioSource.MIC;
            mAudioRecord = new AudioRecord(mConfig.recordConfig.audioSource, mSampleRate, mChannelConfig,
                    mSampleBytes.getAudioFormat(), mBufferSize);
            VoiceState.getInstance().appendState("VOICE_STATUS", "60.2");
        }
        mPCMBuffer = new short[mBufferSize];
        if (mConfig.recordConfig.isenableAEC) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "60.3");
            initAEC();
            VoiceState.getInstance().appendState("VOICE_STATUS", "60.4");
        }
        mEncodeThread = new DataEncodeThread(mRecordFile, mBufferSize, mConfig);
        // This recorder listens to the encoder, so encoder events pass through the onX methods
        // below to mOnRecordStatusListener.
        mEncodeThread.setOnRecordStatusListener(this);
        mEncodeThread.start();
        // Position callbacks every mFrameCount frames go to the encoder thread object and are
        // posted through its own handler.
        mAudioRecord.setRecordPositionUpdateListener(mEncodeThread, mEncodeThread.getHandler());
        mAudioRecord.setPositionNotificationPeriod(mFrameCount);
        VoiceState.getInstance().appendState("VOICE_STATUS", "60.5");
    }

    private void releaseAudioRecord() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "52");
        if (mAudioRecord != null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "52.1");
            try {
                mAudioRecord.stop();
                mAudioRecord.release();
            } catch (Exception e) {
                VoiceState.getInstance().appendState("VOICE_STATUS", "52.2");
                ExceptionReporter.report(e);
            }
            mAudioRecord = null;
        }
        // Audio mode is restored even when no AudioRecord exists, so every release path undoes
        // initAEC.
        restoreAEC();
    }

    private void restoreAEC() {
        if (!mAecApplied) {
            return;
        }
        mAecApplied = false;
        AudioManager audioManager = (AudioManager) mConfig.context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mPrevAudioMode);
        audioManager.setSpeakerphoneOn(mPrevSpeakerphoneOn);
    }

    @Override
    public void cancel() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "55");
        LogUtils.printLog("voice_record_cancel", mConfig, TAG, System.currentTimeMillis());
        // canceled is set before mIsRecording is cleared, both volatile, so a reader thread that
        // sees its loop end also sees canceled and sends the encoder a cancel message rather than
        // a stop; releasing is left to that thread.
        canceled = true;
        mIsRecording = false;
        if (mAudioRecord != null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "55.1");
            try {
                mAudioRecord.stop();
            } catch (Exception e) {
                VoiceState.getInstance().appendState("VOICE_STATUS", "55.2");
                ExceptionReporter.report(e);
            }
        }
    }

    public OnRecordStatusListener getOnRecordStatusListener() {
        return mOnRecordStatusListener;
    }

    public int getRealVolume() {
        return this.mVolume;
    }

    @Override
    public int getVolume() {
        // Clamped to the 2000 ceiling; getRealVolume returns the unclamped level.
        if (mVolume >= 2000) {
            return 2000;
        }
        return mVolume;
    }

    @Override
    public int getMaxVolume() {
        return 2000;
    }

    @Override
    public boolean isRecording() {
        return this.mIsRecording && mIsResumeRecording;
    }

    @Override
    public void onError(int errorType, String errorMsg) {
        // Events from the encoder are forwarded unchanged to the caller's listener; with no
        // listener set they are dropped.
        VoiceState.getInstance().appendState("VOICE_STATUS", "67");
        if (null != mOnRecordStatusListener) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "67.1");
            mOnRecordStatusListener.onError(errorType, errorMsg);
            VoiceState.getInstance().appendState("VOICE_STATUS", "67.2");
        }
    }

    @Override
    public void onPause() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "66");
        if (null != mOnRecordStatusListener) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "66.1");
            mOnRecordStatusListener.onPause();
            VoiceState.getInstance().appendState("VOICE_STATUS", "66.2");
        }
    }

    @Override
    public void onRecording(int volume, byte[] data) {
        VoiceState.getInstance().appendState("VOICE_STATUS", "63");
        if (null != mOnRecordStatusListener) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "63.1");
            mOnRecordStatusListener.onRecording(volume, data);
            VoiceState.getInstance().appendState("VOICE_STATUS", "63.2");
        }
    }

    @Override
    public void onResume() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "65");
        if (null != mOnRecordStatusListener) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "65.1");
            mOnRecordStatusListener.onResume();
            VoiceState.getInstance().appendState("VOICE_STATUS", "65.2");
        }
    }

    @Override
    public void onStart(final boolean success) {
        VoiceState.getInstance().appendState("VOICE_STATUS", "58");
        if (null != mOnRecordStatusListener) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "58.1");
            mOnRecordStatusListener.onStart(success);
            VoiceState.getInstance().appendState("VOICE_STATUS", "58.2");
        }
    }

    @Override
    public void onStop() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "59");
        if (null != mOnRecordStatusListener) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "59.1");
            mOnRecordStatusListener.onStop();
            VoiceState.getInstance().appendState("VOICE_STATUS", "59.2");
        }
    }

    /**
     * 在主线程回调音量
     */
    @Override
    public void onVolume(final int volume) {
        VoiceState.getInstance().appendState("VOICE_STATUS", "64");
        VoiceUtils.checkRunOnMainThread(new Runnable() {
            @Override
            public void run() {
                VoiceState.getInstance().appendState("VOICE_STATUS", "64.1");
                if (null != mOnRecordStatusListener) {
                    VoiceState.getInstance().appendState("VOICE_STATUS", "64.2");
                    mOnRecordStatusListener.onVolume(volume);
                    VoiceState.getInstance().appendState("VOICE_STATUS", "64.3");
                }
            }
        });
    }

    @Override
    public void pause() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "57");
        LogUtils.printLog("voice_record_pause", mConfig, TAG, System.currentTimeMillis());
        // The flag is cleared before stopping capture so the reader loop stops issuing reads; the
        // thread keeps running until stop() or cancel().
        mIsResumeRecording = false;
        if (mAudioRecord != null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "57.1");
            try {
                mAudioRecord.stop();
            } catch (Exception e) {
                VoiceState.getInstance().appendState("VOICE_STATUS", "57.2");
                ExceptionReporter.report(e);
            }
        }
        onPause();
        VoiceState.getInstance().appendState("VOICE_STATUS", "57.3");
    }

    @Override
    public void resume() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "56");
        LogUtils.printLog("voice_record_resume", mConfig, TAG, System.currentTimeMillis());
        // The flag is set before capture restarts so the reader resumes reading into the same
        // buffer and encoder.
        mIsResumeRecording = true;
        if (mAudioRecord != null) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "56.1");
            try {
                mAudioRecord.startRecording();
            } catch (Exception e) {
                VoiceState.getInstance().appendState("VOICE_STATUS", "56.2");
                ExceptionReporter.report(e);
            }
        }
        onResume();
        VoiceState.getInstance().appendState("VOICE_STATUS", "56.3");
    }

    @Override
    public void setDealType(int type) {
        VoiceState.getInstance().appendState("VOICE_STATUS", "61");
        // Only takes effect once start() has created the encoder; calls made earlier are dropped.
        if (null != mEncodeThread) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "61.1");
            mEncodeThread.setEncodeDealType(type);
            VoiceState.getInstance().appendState("VOICE_STATUS", "61.2");
        }
    }

    @Override
    public void setOnRecordStatusListener(OnRecordStatusListener onRecordStatusListener) {
        this.mOnRecordStatusListener = onRecordStatusListener;
    }

    public Pcm2Mp3Recorder setRecordFile(File recordFile) {
        VoiceState.getInstance().appendState("VOICE_STATUS", "51.2");
        // Only affects the next start(), since the encoder receives the file when
        // initAudioRecorder builds it.
        this.mRecordFile = recordFile;
        return this;
    }

    @Override
    public void start() throws Exception {
        VoiceState.getInstance().appendState("VOICE_STATUS", "51.3");
        // A start while a session is running returns without change; both flags are set before
        // setup, and an exception from initAudioRecorder propagates to the caller.
        if (mIsRecording) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "51.4");
            return;
        }
        LogUtils.printLog("voice_record_start", mConfig, TAG, System.currentTimeMillis());
        mIsRecording = true;
        mIsResumeRecording = true;
        initAudioRecorder();
        mConfig.setRecordStartTime(System.currentTimeMillis());
        try {
            VoiceState.getInstance().appendState("VOICE_STATUS", "51.5");
            mAudioRecord.startRecording();
            // new Handler() binds to the calling thread's Looper, so start() must run on a thread
            // that has one; listeners get onStart(true) 400 ms later, on that thread.
            new Handler().postDelayed(() -> notifyStarted(), 400);
        } catch (Exception e) {
            // On failure the caller is told onStart(false), the recorder and audio mode are
            // released, the already running encoder is cancelled, and an IllegalStateException
            // replaces the original error.
            VoiceState.getInstance().appendState("VOICE_STATUS", "51.6");
            onStart(false);
            mIsRecording = false;
            releaseAudioRecord();
            mEncodeThread.sendCancelMessage();
            throw new IllegalStateException("startRecording() called on an " + "uninitialized AudioRecord.");
        }
        /*
         * 让录制状态的更新在另一个线程运行, 设置为最高优先级
         */
        new Thread() {
            @Override
            public void run() {
                VoiceState.getInstance().appendState("VOICE_STATUS", "51.7");
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                while (mIsRecording) {
                    if (mIsResumeRecording) {
                        // Each pass reads into the shared mPCMBuffer, hands it to the encoder with
                        // the count, and computes the level from the same samples.
                        int readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                        if (readSize > 0) {
                            mEncodeThread.addTask(mPCMBuffer, readSize);
                            mVolume = VoiceUtils.calculateRealVolume(mPCMBuffer, readSize);
                            calVolume(mVolume);
                        } else {
                            synchronized (Pcm2Mp3Recorder.this) {
                                mConfig.errorInfoMap.put(Constant.KEY_AUDIO_READ_SIZE, readSize + "");
                            }
                        }
                    }
                }
                // Release happens on this thread after the loop, so stop() and cancel() never free
                // the AudioRecord while a read may be running on it.
                releaseAudioRecord();
                if (canceled) {
                    VoiceState.getInstance().appendState("VOICE_STATUS", "51.8");
                    mEncodeThread.sendCancelMessage();
                } else {
                    VoiceState.getInstance().appendState("VOICE_STATUS", "51.9");
                    mEncodeThread.sendStopMessage();
                }
            }
        }.start();
    }

    @Override
    public void stop() {
        VoiceState.getInstance().appendState("VOICE_STATUS", "54");
        LogUtils.printLog("voice_record_stop", mConfig, TAG, System.currentTimeMillis());
        // Only ends the loop and halts capture; release and the encoder's stop message come from
        // the reader thread, the stop time is stamped before AudioRecord.stop, and a failure there
        // reaches the listener as error 15.
        mIsRecording = false;
        if (null != mAudioRecord) {
            VoiceState.getInstance().appendState("VOICE_STATUS", "54.1");
            try {
                mConfig.setRecordStopTime(System.currentTimeMillis());
                mAudioRecord.stop();
            } catch (Exception e) {
                VoiceState.getInstance().appendState("VOICE_STATUS", "54.2");
                ExceptionReporter.report(e);
                if (null != mOnRecordStatusListener) {
                    mOnRecordStatusListener.onError(15, "Pcm2Mp3Recorder," + "结束录音失败,msg = " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void soundFeedWithCustomAudio(short[] data, int len) {
    }
}
