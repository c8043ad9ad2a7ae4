/*
 * Holds the mutable download state of one module: its name, version, full and diff URLs with
 * hashes and sizes, network and update settings, status code and in-progress flag. Records are
 * built from route-table modules or copied from other records. They then move through the status
 * constants, with markTaskDownloading and markFinish updating the download state.
 * checkResourceDownloadEnable decides from the status, URL and cached directory whether a download
 * is still needed.
 */
package com.syronix.zpm.bean;

import android.text.TextUtils;

import com.syronix.zpm.utils.CacheFileUtil;

/** record is extends from bean datas and contains some other properties */

public class Record {

    /**
     * Marked transient, so standard Java serialization skips it and a deserialized record always
     * starts as not downloading.
     */
    public transient boolean taskDownloading;

    /**
     * Status values stored in status. A record built by the no-arg constructor or clone(Module)
     * keeps status 0, which matches none of these.
     */
    public static final int DOWNLOAD_AT_ONCE = 1;
    public static final int DOWNLOAD_LAZY = 2;
    public static final int FINISHED = 3;
    public static final int ERROR = 4;


    public String name;
    public boolean httpErrorRetry;
    public long upversion;
    public int diffMode;
    public String net;
    public int autoUpdate;
    public String filePath;
    public String url = "";
    public String dUrl = "";
    public String hash = "";
    public String dHash = "";
    public int size;
    public int diffSize;
    public int status;

    /**
     *  Resource 资源特殊处理
     */
    public boolean isManageResource;
    public boolean unClean;

    public Record() {
    }

    public Record(String name, long upversion, int diffMode, String net, int autoUpdate, String url, String hash, int size, String dUrl, String dHash, int diffSize, int status, boolean httpErrorRetry, boolean isManageResource, String filePath, boolean unClean) {
        this.name = name;
        this.upversion = upversion;
        this.diffMode = diffMode;
        this.net = net;
        this.autoUpdate = autoUpdate;
        this.url = url;
        this.hash = hash;
        this.size = size;
        this.dUrl = dUrl;
        this.dHash = dHash;
        this.diffSize = diffSize;
        this.status = status;
        this.httpErrorRetry = httpErrorRetry;
        this.isManageResource = isManageResource;
        this.filePath = filePath;
        this.unClean = unClean;
    }

    /**
     * Only fields the module carries are copied. status, httpErrorRetry and taskDownloading stay
     * at their defaults (0, false, false).
     */
    public static Record clone(ZPMBean.Data.Module module) {
        Record record = new Record();
        record.name = module.moduleName;
        record.upversion = module.updateVersion;
        record.diffMode = module.diffMode;
        record.net = module.net;
        record.autoUpdate = module.autoUpdate;
        record.url = module.url;
        record.hash = module.hash;
        record.size = module.size;
        record.dUrl = module.diffUrl;
        record.dHash = module.diffHash;
        record.diffSize = module.diffSize;
        record.filePath = module.filePath;
        record.isManageResource = module.isManageResource;
        record.unClean = module.unClean;
        return record;
    }

    /**
     * Copies every persistent field, including status and httpErrorRetry, but leaves
     * taskDownloading false, so the copy never appears to be downloading.
     */
    public static Record clone(Record record) {
        Record recordClone = new Record();
        recordClone.name = record.name;
        recordClone.upversion = record.upversion;
        recordClone.diffMode = record.diffMode;
        recordClone.net = record.net;
        recordClone.autoUpdate = record.autoUpdate;
        recordClone.url = record.url;
        recordClone.hash = record.hash;
        recordClone.size = record.size;
        recordClone.dUrl = record.dUrl;
        recordClone.dHash = record.dHash;
        recordClone.diffSize = record.diffSize;
        recordClone.status = record.status;
        recordClone.httpErrorRetry = record.httpErrorRetry;
        recordClone.isManageResource = record.isManageResource;
        recordClone.filePath = record.filePath;
        recordClone.unClean = record.unClean;
        return recordClone;
    }

    /**
     * Overwrites targetRecord in place, unlike the clone methods. It also copies taskDownloading
     * and returns the same target object, which allows chained calls.
     */
    public static Record cloneTargetRecord(Record record, Record targetRecord) {
        targetRecord.name = record.name;
        targetRecord.upversion = record.upversion;
        targetRecord.diffMode = record.diffMode;
        targetRecord.net = record.net;
        targetRecord.autoUpdate = record.autoUpdate;
        targetRecord.url = record.url;
        targetRecord.hash = record.hash;
        targetRecord.size = record.size;
        targetRecord.dUrl = record.dUrl;
        targetRecord.dHash = record.dHash;
        targetRecord.diffSize = record.diffSize;
        targetRecord.status = record.status;
        targetRecord.taskDownloading = record.taskDownloading;
        targetRecord.httpErrorRetry = record.httpErrorRetry;
        targetRecord.isManageResource = record.isManageResource;
        targetRecord.filePath = record.filePath;
        targetRecord.unClean = record.unClean;
        return targetRecord;
    }

    public boolean checkResourceDownloadEnable() {
        // Any of the three conditions is enough, and each requires a non-empty url. For example,
        // status ERROR with httpErrorRetry false is still true when getResourceDir(url, name)
        // returns null. With that directory present it is false.
        boolean fullDownloadEnable = !TextUtils.isEmpty(url) && (status == DOWNLOAD_LAZY || status == DOWNLOAD_AT_ONCE);
        boolean httpErrorRetryEnable = !TextUtils.isEmpty(url) && status == Record.ERROR && httpErrorRetry;
        // Makes a FINISHED record downloadable again once its cached directory lookup returns
        // null.
        boolean resourceReRequired = !TextUtils.isEmpty(url) && CacheFileUtil.getResourceDir(url, name) == null;
        return fullDownloadEnable || httpErrorRetryEnable || resourceReRequired;
    }

    public String getPrimaryKey() {
        // Joins name and version with an underscore. For example, name "map" and upversion 12 give
        // "map_12", and a null name gives "null_12".
        return String.format("%s_%s", name, upversion);
    }

    public boolean isTaskDownloading() {
        return taskDownloading;
    }

    /**
     * Clears the in-progress flag together with setting FINISHED, so isTaskDownloading turns false
     * once the task completes.
     */
    public void markFinish() {
        this.status = FINISHED;
        this.taskDownloading = false;
    }

    public void markTaskDownloading() {
        this.taskDownloading = true;
    }

    @Override
    public String toString() {
        return "Record{" +
                "name='" + name + '\'' +
                ", version=" + upversion +
                ", url='" + url + '\'' +
                ", hash='" + hash + '\'' +
                ", dUrl='" + dUrl + '\'' +
                ", dHash='" + dHash + '\'' +
                ", status=" + status +
                ", httpErrorRetry=" + httpErrorRetry +
                '}';
    }

}
