/*
 * Holds the user's fields as public members, filled either by the JSON reader or by the Builder,
 * with getters for the four fields UserManager reads.
 */
package com.syronix.xiaolushizi.user;

/**
 * The logged-in user as the script reports it. Field names are the script's JSON keys, which
 * fastjson reads and Gson writes back.
 */
public class UserBean {
    public String uname;
    public boolean isFresh;
    public String uid;
    public String zybuss;
    public boolean isGuest;

    public String getUserName() {
        return uname;
    }

    public String getUid() {
        return uid;
    }

    public String getZybUss() {
        return zybuss;
    }

    public boolean isGuest() {
        return isGuest;
    }

    /**
     * Sets fields on one bean, and build returns that same instance, so setters called after build
     * still change it.
     */
    public static class Builder {
        private final UserBean bean = new UserBean();

        public Builder setUserName(String userName) {
            bean.uname = userName;
            return this;
        }

        public Builder setFresh(Boolean fresh) {
            // A null Boolean counts as false, so a missing value never fails while unboxing.
            bean.isFresh = fresh != null && fresh;
            return this;
        }

        public Builder setUid(String uid) {
            bean.uid = uid;
            return this;
        }

        public Builder setZybUss(String zybUss) {
            bean.zybuss = zybUss;
            return this;
        }

        public Builder setGuest(Boolean guest) {
            // A null Boolean counts as false here too.
            bean.isGuest = guest != null && guest;
            return this;
        }

        public UserBean build() {
            return bean;
        }
    }
}
