/*
 * Reads and writes the model preferences: the flag showing the native evaluator was used, and the
 * stored model folder for each language.
 */
package com.dradenor.voice.audio_model;

import com.baidu.homework.common.utils.PreferenceUtils;

import java.io.File;

public class ModelUtils {
    public static boolean isNativeEvaluatorUser() {
        return PreferenceUtils.getBoolean(ModelPreference.NATIVE_EVALUATOR_USED);
    }

    public static void markNativeEvaluatorUsed() {
        PreferenceUtils.setBoolean(ModelPreference.NATIVE_EVALUATOR_USED, true);
    }

    /**
     * The installed model of that language, or null when there is none.
     */
    public static ModelResRoot checkModel(ModelPreference pref) {
        // A path counts as an installed model only when it is non-empty and names a folder with at
        // least one entry; dir.list() gives null when the path is missing or is not a directory.
        String path = PreferenceUtils.getString(pref);
        if (path == null || path.isEmpty()) {
            return null;
        }
        File dir = new File(path);
        String[] files = dir.list();
        return files != null && files.length > 0 ? new ModelResRoot(dir) : null;
    }
}
