package com.homework.lib_uba.task.uba;

/**
 * UploadLimitChecker triggers an upload at this row count; mutable at runtime.
 */
public class UploadLimit {
    /**
     * 上传阈值
     */
    public static int threshold = 50;
}
