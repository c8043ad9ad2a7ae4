package com.dradenor.voice.audio_model;

import java.io.File;

/**
 * Folder of an installed native evaluator model.
 */
public class ModelResRoot {
    public final File dir;

    public ModelResRoot(File dir) {
        this.dir = dir;
    }

    @Override
    public String toString() {
        return dir.getPath();
    }
}
