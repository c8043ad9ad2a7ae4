/*
 * Wraps permission checks behind a two-method PermissionCallback, calling onSuccess or onFail. On
 * API 23 and above, the audio and camera checks pass the permission to
 * PermissionCheck.checkPermission with two actions: the first forwards to onSuccess and the second
 * to onFail. Below API 23 they use PermissionCheck.strictCheck synchronously instead.
 * isHasRecordPermission chooses between a package-manager grant check and isHasPermission, which
 * probes by actually opening the microphone and reading from it. Every callback use is
 * null-guarded, so passing a null callback simply drops the result.
 */
package com.syronix.xiaolushizi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.yanzhenjie.permission.a;
import com.dradenor.permission.PermissionCheck;

import java.util.List;

public class PermissionUtil {
    /**
     * Request code passed with the settings-page launch in gotoSettingPage.
     */
    public static final int REQUEST_PERMISSION = 11100;

    public static void checkAudioPermission(Context context, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//audio check start
            // The first action only logs the list it receives before signalling success, and the
            // second signals failure; neither one inspects the list contents.
            PermissionCheck.checkPermission(context, new a<List<java.lang.String>>() {
                @Override
                public void onAction(List<String> data) {
                    Log.i("checkAudioPermission", " data size = " + data.size());
                    for (String string : data) {
                        Log.i("checkAudioPermission", " data = " + string);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }, new a<List<java.lang.String>>() {
                @Override
                public void onAction(List<String> data) {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }, android.Manifest.permission.RECORD_AUDIO);
        } else {
            // Below API 23 the answer is known at once, so the callback runs before this method
            // returns.
            if (PermissionCheck.strictCheck(context, android.Manifest.permission.RECORD_AUDIO)) {//permission check
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFail();
                }
            }
        }
    }

    public static void checkCameraPermission(Context context, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same flow as checkAudioPermission but for CAMERA; it reuses the audio check's log
            // tag.
            PermissionCheck.checkPermission(context, new a<List<java.lang.String>>() {
                @Override
                public void onAction(List<String> data) {
                    Log.i("checkAudioPermission", " data size = " + data.size());
                    for (String string : data) {
                        Log.i("checkAudioPermission", " data = " + string);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }, new a<List<java.lang.String>>() {
                @Override
                public void onAction(List<String> data) {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }, android.Manifest.permission.CAMERA);
        } else {
            if (PermissionCheck.strictCheck(context, android.Manifest.permission.CAMERA)) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFail();
                }
            }
        }
    }

    public static void checkPermission(Context context, PermissionCallback callback, final java.lang.String... permissions) {
        // Takes any number of permissions, but the callback reports one outcome for the whole set
        // and gives no detail about which permission failed.
        PermissionCheck.checkPermission(context, new a<java.util.List<java.lang.String>>() {
            @Override
            public void onAction(List<String> data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new a<java.util.List<java.lang.String>>() {
            @Override
            public void onAction(List<String> data) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        }, permissions);
    }

    public static boolean checkPermissionok(Context context, java.lang.String permission) {
        // Asks PackageManager whether this app's package holds the permission; any result other
        // than PERMISSION_GRANTED yields false.
        if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static void gotoSettingPage(final Activity context, final PermissionCallback callback) {
        try {
            // Here onSuccess means only that the launch call did not throw, not that any
            // permission was granted afterwards.
            PermissionCheck.launchSettingPage(context, REQUEST_PERMISSION);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    public static boolean isHasPermission(final Context context) {
        // Tests access by starting a real 44100 Hz stereo 16-bit capture at the minimum buffer
        // size, rather than by asking the package manager.
        int minRecordBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minRecordBufferSize);
        try {
            // A start failure is swallowed here; the recording-state check below decides the
            // result.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Every return path releases the recorder, so the microphone is freed whatever the
        // outcome.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        } else {
            // 实际读取一次数据，确认能否真正录音
            byte[] bytes = new byte[1024];
            int read = audioRecord.read(bytes, 0, 1024);
            // A zero or negative read count means no audio arrived, so access is treated as
            // denied.
            if (read == AudioRecord.ERROR_INVALID_OPERATION || read <= 0) {
                audioRecord.release();
                return false;
            } else if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.release();
                return true;
            } else {
                audioRecord.stop();
                audioRecord.release();
                return true;
            }
        }
    }

    @SuppressLint("NewApi")
    public static boolean isHasRecordPermission(Activity context) {
        // API 23 and above use the grant state; older releases fall back to the live microphone
        // probe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPermissionok(context, android.Manifest.permission.RECORD_AUDIO);
        } else {
            return isHasPermission(context);
        }
    }

    /**
     * Result listener for the helpers above, which call onSuccess or onFail on it.
     */
    public static abstract class PermissionCallback {
        public abstract void onSuccess();

        public abstract void onFail();
    }
}
