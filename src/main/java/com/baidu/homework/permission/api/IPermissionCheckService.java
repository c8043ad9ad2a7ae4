package com.baidu.homework.permission.api;

/**
 * Tells whether the app holds runtime permissions; found through ServiceFactory.
 */
public interface IPermissionCheckService {
    boolean hasPermissions(String... permissions);
}
