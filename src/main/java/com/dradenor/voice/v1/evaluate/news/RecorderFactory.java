/*
 * Chooses the audio recorder for one evaluation request. A recorder already set on the request is
 * returned unchanged. Otherwise a record file is made sure of on the request's record config,
 * falling back to a temporary file in a default directory. A recorder class is then picked from
 * the config's source type. Each branch appends a progress marker to the "VOICE_STATUS" trail in
 * VoiceState.
 */
package com.dradenor.voice.v1.evaluate.news;

import com.baidu.homework.common.utils.DirectoryManager;
import com.baidu.homework.common.utils.FileUtils;
import com.dradenor.voice.audio_source.recorder.CustomAudioRecorder;
import com.dradenor.voice.audio_source.recorder.IAudioRecorder;
import com.dradenor.voice.audio_source.recorder.Mp3FileRecorder;
import com.dradenor.voice.audio_source.recorder.Pcm2Mp3Recorder;
import com.dradenor.voice.util.VoiceState;
import com.dradenor.voice.v1.evaluate.Constant;
import com.dradenor.voice.v1.evaluate.news.config.GlobalConfig;
import com.dradenor.voice.v1.evaluate.news.config.RequestConfig;
import com.dradenor.voice.v1.evaluate.news.config.cloud.CloudConfig;

import java.io.File;

public class RecorderFactory {
    /**
     * 未使用录音路径，指定临时文件名称
     */
    public static final String TMP_RECORD_FILE_NAME = "TMP_RECORD";
    /**
     * 无录音文件时默认录音路径
     */
    public static final DirectoryManager.DIR DEF_RECORD_DIR = new DirectoryManager.DIR("gl_record", 0) {
        {
            DirectoryManager.appendDir(this);
        }
    };

    /**
     * Returns null when the request has no recorder and its source type matches none of the three
     * cases handled below.
     */
    public IAudioRecorder createRecorder(CloudConfig config,
                                         GlobalConfig globalConfig,
                                         RequestConfig requestConfig) {
        VoiceState.getInstance().appendState("VOICE_STATUS","9");

        // A caller-supplied recorder takes priority: file setup and type selection are skipped
        // entirely.
        IAudioRecorder audioRecorder = requestConfig.getAudioRecorder();
        // 未指定录音机时使用内部预设录音机
        if (audioRecorder == null) {
            File file = requestConfig.recordConfig.getRecordFile();
            if (file == null) {
                // 非完整上传且非追加录音时，删除上次的临时文件
                file = new File(DirectoryManager.getDirectory(DEF_RECORD_DIR), TMP_RECORD_FILE_NAME);
                // The old temporary file is kept when the recording is uploaded complete or
                // appended to, so earlier audio is not lost; only a fresh streaming session starts
                // from an empty file.
                if (!requestConfig.isRecordCompleteUpload() && !requestConfig.recordConfig.isAppendRecordFile()) {
                    FileUtils.delFile(file);
                }
                // Writes the chosen file back to the config so later steps of the request use the
                // same path.
                requestConfig.recordConfig.setRecordFile(file);
                VoiceState.getInstance().appendState("VOICE_STATUS","9.1");
            }

            // 创建录音器
            Constant.SourceTypeEnum sourceTpe = requestConfig.recordConfig.sourceTpe;
            if (sourceTpe == Constant.SourceTypeEnum.STREAM_DATA) {
                audioRecorder = new CustomAudioRecorder(file, requestConfig);
                VoiceState.getInstance().appendState("VOICE_STATUS","9.2");
            } else if (sourceTpe == Constant.SourceTypeEnum.RECORDER) {
                audioRecorder = new Pcm2Mp3Recorder(file, requestConfig);
                VoiceState.getInstance().appendState("VOICE_STATUS","9.3");
            } else if(sourceTpe == Constant.SourceTypeEnum.FILE_DATA) {
                // This constructor takes the config first and the file second, unlike the two
                // recorders above.
                audioRecorder = new Mp3FileRecorder(requestConfig, file);
                VoiceState.getInstance().appendState("VOICE_STATUS","9.4");
            }
        }
        VoiceState.getInstance().appendState("VOICE_STATUS","9.5");

        return audioRecorder;
    }
}
