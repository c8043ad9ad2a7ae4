package com.baidu.homework.common.utils;

import com.baidu.homework.base.InitApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Named app directories under the app's files folder, made on first use. */
public class DirectoryManager {

    private static final List<DIR> sDirs = new ArrayList<>();

    public static class DIR {
        final String name;
        final int type;

        public DIR(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    public static synchronized void appendDir(DIR dir) {
        if (!sDirs.contains(dir)) {
            sDirs.add(dir);
        }
    }

    public static File getDirectory(DIR dir) {
        File file = new File(InitApplication.getApplication().getFilesDir(), dir.name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
