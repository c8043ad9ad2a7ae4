package com.baidu.homework.common.utils;

import com.baidu.homework.base.InitApplication;

import java.io.File;

/** Named app directories under the app's files folder. */
public class DirectoryManager {

    public static class DIR {
        final String name;

        /** type: the kind of directory; every kind lives under the app's files folder here. */
        public DIR(String name, int type) {
            this.name = name;
        }
    }

    /** Registers dir: its folder is made now when the app is up, else on first getDirectory. */
    public static void appendDir(DIR dir) {
        if (InitApplication.getApplication() != null) {
            getDirectory(dir);
        }
    }

    /** The folder of dir, made if missing. */
    public static File getDirectory(DIR dir) {
        File file = new File(InitApplication.getApplication().getFilesDir(), dir.name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
