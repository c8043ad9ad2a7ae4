/*
 * One process-wide instance keeps the current user in memory and mirrors it as fastjson text under
 * key "user" in the "user" preference file. The first getUser reads that text back. saveUser and
 * clearUser change memory and file together, and the other getters and isLogin all go through
 * getUser.
 */
package com.syronix.xiaolushizi.user;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * Keeps the current user in memory and in the "user" preference file, so it survives a restart.
 * With nobody logged in, getUser returns an empty user.
 */
public class UserManager {
    private static final String KEY_USER = "user";
    /**
     * volatile, so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile UserManager sInstance;
    private UserBean mUser;

    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences preference() {
        return PreferenceUtils.fetchPreference(KEY_USER);
    }

    public synchronized void saveUser(UserBean user) {
        mUser = user;
        // apply writes the file in the background, while memory already holds the new user.
        preference().edit().putString(KEY_USER, JSON.toJSONString(user)).apply();
    }

    public synchronized void clearUser() {
        // An empty bean rather than null, so getUser does not try to reload the entry just
        // removed.
        mUser = new UserBean();
        preference().edit().remove(KEY_USER).apply();
    }

    public synchronized UserBean getUser() {
        if (mUser == null) {
            String json = preference().getString(KEY_USER, "");
            // An absent or empty entry gives an empty user, never null.
            mUser = TextUtils.isEmpty(json) ? new UserBean() : JSON.parseObject(json, UserBean.class);
        }
        return mUser;
    }

    public boolean isLogin() {
        // Being logged in means a non-empty zybuss; uid and name play no part.
        return !TextUtils.isEmpty(getUser().getZybUss());
    }

    public String getUserID() {
        return getUser().getUid();
    }

    public String getUserName() {
        return getUser().getUserName();
    }

    public String getZybUss() {
        return getUser().getZybUss();
    }
}
