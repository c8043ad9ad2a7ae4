package com.homework.lib_techain_push;

/**
 * The app's side of push: its notification icon and the user the push token and alias are bound to.
 */
public interface UserInfo {
    void setSmallIcon();

    String getAppId();

    String getCuid();

    int getGradeId();
}
