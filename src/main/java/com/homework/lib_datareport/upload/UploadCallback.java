package com.homework.lib_datareport.upload;

/** Told of each batch upload: how many records went and whether the server took them. */
public interface UploadCallback {
    void onUpload(int count, boolean success);
}
