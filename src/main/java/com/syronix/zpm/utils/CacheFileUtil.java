/*
 * Manages the files of module packages and of the router config under the app's files directory.
 * The config JSON lives at files/zpm/cfg/<appVersion>/zpmrouter.json with a ".bak" sibling, and
 * saveToDisk and loadFromDisk use that backup so an interrupted write is rolled back on the next
 * load. Module packages sit in files/zpm/modules/<module>/, named from their URLs; bsPatch
 * rebuilds a new package from an old one plus a downloaded diff whose name carries both hashes,
 * and clearOldResource prunes other versions. Stream saving writes to a ".tmp" file and then
 * renames it. The paths are fixed in the static initializer, so ZPMCommon must already hold an
 * application and a provider when this class is first used.
 */
package com.syronix.zpm.utils;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.common.utils.IoUtils;
import com.syronix.zpm.bean.ZPMBean;
import com.syronix.zpm.router.ZPMCommon;
import com.dradenor.bspatch.BsPatchUtils;
import com.syronix.router.UntarUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class CacheFileUtil {
    private static final String TAG = "CacheFileUtil";
    /**
     * The path includes the app version, so each app version reads and writes its own config file.
     */
    private static final File mFile;
    private static final File mBackupFile;
    /**
     * Chunk size for copyStream's read and write loop.
     */
    private static final int BUFFER_SIZE = 8192;
    public static final File mCacheRootDir;
    public static final String ROOT_PATH_NAME = "zpm";

    public static final String DIFF_EXTENSION  = ".diff";

    static {
        // Resolved once, when the class loads.
        mFile = new File(ZPMCommon.getApplication().getFilesDir() + File.separator + "zpm" + File.separator + "cfg" + File.separator + ZPMCommon.getZPMProvider().getAppVersion(), Constants.FILE_NAME);
        mBackupFile = new File(mFile + ".bak");
        mCacheRootDir = new File(ZPMCommon.getApplication().getFilesDir() + File.separator + "zpm" + File.separator + "modules");
    }

    //返回下载文件名称
    public static String cacheSubFileName(String url) {
        // Returns the text after the first dot of the last path segment: ".../abc.def.tar" gives
        // "def.tar". An invalid URL, or a segment with no dot, gives "".
        if (!URLUtil.isValidUrl(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        if (name != null && name.contains(".")) {
            return name.substring(name.indexOf(".") + 1);
        }
        return "";
    }

    /**
     * Only builds the path; the directory may not exist.
     */
    public static File getModuleDir(String module) {
        return new File(mCacheRootDir, module);
    }

    /**
     * Returns false for null input without closing anything; otherwise copyStream closes the
     * stream whatever the outcome.
     */
    public static boolean saveCacheToLocalDir(File src, InputStream is) {
        if (src == null || is == null) {
            return false;
        }

        try {
            // The mkdirs result is ignored; if the directory is missing, the failure shows up as
            // copyStream returning false.
            src.getParentFile().mkdirs();
            return copyStream(is, src);
        } catch (Exception e) {
            ZPMLogcat.e(" %s:  saveCacheToLocalDir  %s fail : %s ", TAG, src.getAbsolutePath(), e.toString());
        }

        return false;
    }

    //清除模块目录下非当前版本的其他资源，防止资源过多
    public static void clearOldResource(String path, String version, String oldVersion, String url) {
        // Keeps an entry named exactly version (such as an unpacked directory), version plus the
        // URL suffix, oldVersion plus suffix when oldVersion is non-empty, and one named like the
        // module path. Example with path "m", version "h2", oldVersion "h1" and url ".../x.tar":
        // "h2", "h2.tar", "h1.tar" and "m" stay, while "h0.tar" or "h2.h1.diff" are deleted.
        File dir = getModuleDir(path);
        File[] files = dir.listFiles();
        // A missing or empty module directory leaves nothing to prune.
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (TextUtils.equals(version, name) || TextUtils.equals(name, version + getSuffix(url))) { //如果是当前版本的资源
                continue;
            }
            if (!TextUtils.isEmpty(oldVersion) && TextUtils.equals(name, oldVersion + getSuffix(url))) { //保留old.tar
                ZPMLogcat.d(" %s clearOldResource 保留old.tar  %s ", TAG, file.getPath());
                continue;
            }
            if (TextUtils.equals(path,name)) { //保留模块名文件夹
                continue;
            }
            ZPMLogcat.d(" %s clearOldResource  %s ", TAG, file.getPath());
            // deleteDir is used for plain files as well as directories.
            FileUtils.deleteDir(file);
        }
    }

    //做bs差分合并
    public static boolean bsPatch(String tarName, String downloadTarName, String oldTarUrl) {
        // The start stat goes out before validation, and each later path sends exactly one fail or
        // suc stat.
        ZPMStat.hundredPercentStat(Constants.STAT_UPCPATCHRATIO).put("tar", tarName).put("patch", downloadTarName).put("status", "start").put("err", "0").put("errMsg", "").send();
        if (TextUtils.isEmpty(tarName) || TextUtils.isEmpty(downloadTarName)) {
            sendPatchErrorStat(tarName, downloadTarName, "moduleName is empty");
            return false;
        }
        // The diff name must be <newHash>.<oldHash>.<ext>: "n1.o1.diff" gives newHash "n1" and
        // oldHash "o1"; any other number of dots is rejected.
        String[] splits = downloadTarName.split("\\.");
        if (splits.length != 3) {
            sendPatchErrorStat(tarName, downloadTarName, "wrong patchName");
            return false;
        }
        String newHash = splits[0];
        String oldHash = splits[1];

        //根据oldTarUrl url 推算下载文件名称
        //查看文件是否存在
        File dir = getModuleDir(tarName);
        // Old and new packages both take the extension of oldTarUrl: with ".../a.tar",
        // modules/<tarName>/o1.tar is patched into n1.tar using n1.o1.diff.
        File oldFile = new File(dir, oldHash + getSuffix(oldTarUrl));
        File patchFile = new File(dir, downloadTarName);
        File newFile = new File(dir, newHash + getSuffix(oldTarUrl));
        ZPMLogcat.d("%s: 合并bsPatch check oldFile: %s ; patchFile: %s" ,TAG, oldFile.exists(), patchFile.exists());
        if (!oldFile.exists() || !patchFile.exists()) {
            sendPatchErrorStat(tarName, downloadTarName, "file not found");
            return false;
        }

        // Result 0 is treated as success; any other value is put into the fail stat's errMsg.
        int result = BsPatchUtils.patch(oldFile.getAbsolutePath(), newFile.getAbsolutePath(), patchFile.getAbsolutePath());
        ZPMLogcat.d("%s: 合并bsPatch return =  %s ", TAG, result);
        if (result != 0) {
            sendPatchErrorStat(tarName, downloadTarName, "patch fail " + result);
            return false;
        }
        //如果差分合并done
        ZPMStat.hundredPercentStat(Constants.STAT_UPCPATCHRATIO).put("tar", tarName).put("patch", downloadTarName).put("status", "suc").put("err", "0").put("errMsg", "").send();
        // Always true at this point.
        return result == 0;
    }


    private static void sendPatchErrorStat(String moduleName, String diffName, String errMsg) {
        // Each patch failure carries BS_PATCH_ERROR (-10008) as its err value, and the reason goes
        // in errMsg.
        ZPMStat.hundredPercentStat(Constants.STAT_UPCPATCHRATIO).put("tar", moduleName).put("patch", diffName).put("status", "fail").put("err", Constants.BS_PATCH_ERROR + "").put("errMsg", errMsg).send();
    }

    public static String getSuffix(String url) {
        // Takes the part after the last dot: ".../x.tar" gives ".tar" and "a.tar.gz" gives ".gz";
        // a string with no dot gives "." plus the whole string. url must be non-null.
        String names[] = url.split("\\.");
        return "." + names[names.length - 1];
    }

    public static String getOldTarHash(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // cacheSubFileName has already dropped everything before the first dot, so the last
        // segment needs four parts: "x.n1.o1.diff" becomes "n1.o1.diff", which yields "o1". This
        // differs from the three-part name that bsPatch expects.
        String cacheSubFileName = cacheSubFileName(url);
        if (TextUtils.isEmpty(cacheSubFileName)) {
            return "";
        }
        String names[] = cacheSubFileName.split("\\.");
        if (names.length != 3) {
            return "";
        }
        String newHash = names[0];
        String oldHash = names[1];
        return oldHash;
    }

    /**
     * 清理路由配置目录 path
     */
    public static boolean clearRouteFile(String path) {
        // The path is relative to files/zpm/cfg, for example another app version's config folder.
        // The method returns true for any non-empty path, whether or not the delete worked.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(ZPMCommon.getApplication().getFilesDir() + File.separator + "zpm" + File.separator + "cfg" + File.separator + path);
        FileUtils.deleteDir(dir);
        ZPMLogcat.d("清理router result: %s ", "s");
        return true;
    }

    /**
     * The data goes into dest plus ".tmp" and only takes dest's name through the final rename;
     * when false is returned, the tmp file can be left behind.
     */
    private static boolean copyStream(InputStream is, File dest) {
        BufferedOutputStream os = null;
        try {
            File tmp = new File(dest.getAbsolutePath() + ".tmp");
            os = new BufferedOutputStream(new FileOutputStream(tmp));
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            // An empty or unreadable result is rejected, so a zero-length download never becomes
            // dest.
            if (!tmp.canRead() || tmp.length() <= 0) {
                return false;
            }
            return tmp.renameTo(dest);
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
    }

    /**
     * 存储本地缓存
     */
    public static void saveToDisk(String json) {
        // If a backup already exists, it is kept as the last good copy and the current file,
        // possibly half written, is deleted. Otherwise the current file moves to the backup, and
        // if that rename fails nothing is written.
        if (mFile.exists()) {
            if (!mBackupFile.exists()) {
                if (!mFile.renameTo(mBackupFile)) {
                    return;
                }
            } else {
                mFile.delete();
            }
        }
        // After a good write the backup is no longer needed. On failure the partial file is
        // removed so that loadFromDisk falls back to the backup.
        if (FileUtils.writeFile(mFile.getPath(), json)) { //写入成功删除备份文件
            mBackupFile.delete();
        } else {
            if (mFile.exists() && !mFile.delete()) {
                ZPMLogcat.d(" Couldn't clean up partially-written file %s ", mFile);
            }
        }
    }


    /**
     * 获取本地配置
     */
    public static String getLocalCache() {
        // Decodes with the platform default charset; returns "" when there is no file.
        if (mFile.exists()) {
            byte[] bytes = FileUtils.readFile(mFile);
            return new String(bytes);
        }
        return "";
    }

    public static String getStateTarName(String url) {
        // Unlike cacheSubFileName, this returns the whole last segment: ".../abc.def.tar" gives
        // "abc.def.tar".
        if (!URLUtil.isValidUrl(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);

        String res = uri.getLastPathSegment();

        if(null!=res) {
            return res;
        }
        return "";
    }

    /**
     * 本地文件状态
     * state：成功或失败
     * unTarTime:耗时
     * isSoUnTar:解压模式
     */
    public static class FileState {
        public int isSoUnTar;
        public boolean state;
        public String msg;
        public long unTarTime;
    }

    /**
     * Unpacks a tar into dir; throws when it cannot.
     */
    public static void unTar(File tar, File dir) throws IOException {
        // No callback is passed; a failed result is turned into an IOException carrying the util's
        // message.
        FileState state = UntarUtil.unTarWithCallback(tar, dir, null);
        if (!state.state) {
            throw new IOException(state.msg);
        }
    }

    /**
     * Marks the given state as successful, sets its time from the elapsedRealtime start value, and
     * returns the same instance.
     */
    private static FileState generateSucFileState(FileState state, int isSole, long start) {
        state.isSoUnTar = isSole;
        state.state = true;
        state.unTarTime = SystemClock.elapsedRealtime() - start;
        return state;
    }

    /**
     * 本地缓存文件是否存在
     */
    public static boolean isLocalCacheExit() {
        // Checks only the main file, not the backup that loadFromDisk would restore.
        return mFile.exists();
    }

    /**
     * 清除所有资源文件
     */
    public static void debugClearResource() {
        // Only files are removed; records kept by RecordUtils are not cleared here.
        File mCacheRootDir = CacheFileUtil.mCacheRootDir;
        if (!mCacheRootDir.exists()) {
            mCacheRootDir.mkdirs();
        }
        FileUtils.deleteDir(mCacheRootDir);
    }
    /**
     * 加载本地缓存文件
     */
    public static ZPMBean loadFromDisk() {
        // A leftover backup means the last save did not finish, so it replaces the main file
        // before reading.
        if (mBackupFile.exists()) {
            mFile.delete();
            mBackupFile.renameTo(mFile);
        }
        ZPMBean bean = null;
        try {
            // Parse errors are caught and leave bean null.
            if (mFile.exists()) {
                String localCache = CacheFileUtil.getLocalCache();
                bean = ZPMJSONUtils.convert(localCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean != null) {
            // Stores the config's duration under the period preference whenever a config loads.
            SPUtils.saveInt(Constants.SP_KEY_PERIOD, bean.data.duration);
        }
        return bean;
    }


    /**
     * 获取模块的本地资源文件，不存在时返回 null
     */
    public static File getResourceDir(String url, String dest) {
        // With url ".../abc.def.tar" and dest "m" the candidate is modules/m/def.tar; it is
        // returned only if it exists.
        if (TextUtils.isEmpty(dest)) {
            return null;
        }
        String subFileName = cacheSubFileName(url);
        if (TextUtils.isEmpty(subFileName)) {
            return null;
        }

        File moduleDir = getModuleDir(dest);
        File moduleFile = new File(moduleDir, subFileName);
        if (moduleFile.exists()) {
            return moduleFile;
        }
        return null;
    }

}
