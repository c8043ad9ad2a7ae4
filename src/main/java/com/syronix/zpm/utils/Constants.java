/*
 * Holds shared constants: the config file name, status and error codes passed to callbacks and
 * stats, the JSON keys of the router config, SharedPreferences keys and stat event names. The
 * error codes are negative values from -10001 to -10014 and the success codes are 0, so any
 * non-zero code means a failure.
 */
package com.syronix.zpm.utils;

/**
 * 本地静态 变量管理
 */
public class Constants {

    //路由配置文件名称
    public static final String FILE_NAME = "zpmrouter.json";

    //请求路由中间情况
    public static final int QUERY_File_STATUS_DOWNLOAD_SUCCESS = 0; //下载成功
    /**
     * Codes for the file stage of a module; the router-config stage has its own group below, which
     * shares the 0 success value.
     */
    public static final int QUERY_FILE_STATUS_SD_NOT_ENOUGH = -10003; //sd卡 剩余空间不够
    public static final int QUERY_FILE_STATUS_ONLY_WIFI = -10004; //离线包设置了只能在wifi
    public static final int QUERY_File_STATUS_NOT_FOUND = -10005; //发现离线文件错误

    //请求路由配置中间情况
    public static final int QUERY_ROUTER_STATUS_DOWNLOAD_FAIL = -10001; //下载配置失败
    public static final int QUERY_ROUTER_STATUS_DOWNLOAD_SUCCESS = 0; //下载配置成功
    public static final int QUERY_ROUTER_STATUS_NOT_DOWNLOAD = -10002; //未下载配置
    /**
     * SyncUnRegistTask reports this when a reply parses to nothing or has no data.
     */
    public static final int QUERY_ROUTER_STATUS_NOT_FOUND = -10014;

    //请求间隔
    public static final int REQUEST_PERIOD = 120;

    //错误码定义
    public static final int NETWORK_ERROR = -10006; //无网络
    public static final int HASH_ERROR = -10007; //hash 校验失败
    /**
     * CacheFileUtil puts this in the err field of every failed patch stat.
     */
    public static final int BS_PATCH_ERROR = -10008; //差分包合并失败
    public static final int OTHER_ERROR = -10009; //其他错误
    public static final int RESOURCE_SAVE_ERROR = -10012; //资源拷贝失败/解压失败
    public static final int CONFIG_ENABLE_ERROR = -10013; // 模块设置异常

    //字段结构化


    public static final String ROUTE_DATA = "data";


    //更新时间
    //配置更新时间
    public static final String ROUTE_DATA_UPDATE_TIME = "updateTime";

    //更新版本号
    public static final String ROUTE_DATA_UPDATE_VERSION = "updateVersion";

    //更新周期
    public static final String ROUTE_DATA_DURATION = "duration";

    //app id
    public static final String ROUTE_DATA_APP = "app";

    //描述
    public static final String ROUTE_DATA_DESC = "desc";

    public static final String ROUTE_ERR_NO = "errNo";

    /**********************************路由配置文件json key **********************************/
    //最外层
    public static final String ROUTE_MODULE_MODULES = "modules";

    //modules 内层

    //名称
    public static final String ROUTE_MODULE_MODULE_NAME = "moduleName";

    //网络请求模式
    public static final String ROUTE_MODULE_NET = "net";

    //更新时间
    public static final String ROUTE_MODULE_UPDATE_TIME = "updateTime";

    //更新版本号
    public static final String ROUTE_MODULE_UPDATE_VERSION = "updateVersion";

    //版本号
    public static final String ROUTE_MODULE_VERSION = "version";

    //资源路径
    public static final String ROUTE_MODULE_URL = "url";


    //文件的hash
    public static final String ROUTE_MODULE_HASH = "hash";

    //文件大小
    public static final String ROUTE_MODULE_SIZE = "size";

    //是否自动更新
    public static final String ROUTE_MODULE_AUTOUPDATE = "autoUpdate";

    //DIFF操作
    //diff包路径
    public static final String ROUTE_MODULE_DIFF_URL = "diffUrl";

    //diff包hash
    public static final String ROUTE_MODULE_DIFF_HASH = "diffHash";

    public static final String ROUTE_MODULE_DIFFMODE = "diffMode";

    //diff包size
    public static final String ROUTE_MODULE_DIFF_SIZE = "diffSize";

    public static final String ROUTE_MODULE_ISMANAGERESOURCE = "isManageResource";

    /**********************************sp 函数定义  **********************************/

    public static final String SP_FILE_NAME = "sp_zpm_router";

    public static final String SP_KEY_APPVERSION = "appVersion";

    /**
     * RecordUtils stores its whole name-to-record map under this single key; debugClear overwrites
     * it with an empty string.
     */
    public static final String SP_KEY_RECORD_LIST = "sp_recordList";

    /**
     * CacheFileUtil.loadFromDisk writes the loaded config's duration here.
     */
    public static final String SP_KEY_PERIOD = "period";

    public static final int SP_DEFAULT_INT = -1;

    /**********************************统计 **********************************/
    //下载统计
    public static final String STAT_UPCDOWNRATIO = "UpcDownRatio";

    //查询统计
    public static final String STAT_UPCQUERYRATIO = "UpcQueryRatio";

    //patch 统计
    public static final String STAT_UPCPATCHRATIO = "UpcPatchRatio";

    public static final String STAT_UPCREQRATIO = "UpcReqRatio";
}
