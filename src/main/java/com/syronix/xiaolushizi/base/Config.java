/*
 * Holds the server settings: a current Env with its HTTP and socket hosts, a secondary string env
 * kept in preferences, and the URL patterns for HTTP performance metering. getHost switches the
 * env host to HTTPS when the HTTPS preference is on. pruneUrl strips the query and fragment from
 * URLs before they are logged.
 */
package com.syronix.xiaolushizi.base;

import android.text.TextUtils;

import com.baidu.homework.base.NetConfig;
import com.baidu.homework.common.net.core.HWNetwork;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.xiaolushizi.CommonPreference;
import com.dradenor.lib.LibPreference;

public class Config {

    public static final String HTTPS_URL_DOCKER = "http://test.foxtrot.example";
    public static final String HTTPS_URL_ONLINE = "https://www.golf.example";
    public static final String HTTP_URL_ONLINE = "http://www.golf.example";
    public static final String ONLINE_HOST = "www.golf.example";
    public static final String SOCKET_URL_ONLINE = "ws://lcs.golf.example:8801";

    /**
     * Starts as ONLINE and changes only through updateEnv; Env.toString brackets whichever
     * constant this holds.
     */
    static Env env = Env.ONLINE;

    public static final String[] includePatterns = new String[]{
        "^.*$"
    };

    public static final String[] excludePatterns = new String[]{
        ""
    };

    public static Env getEnv() {
        return env;
    }

    public static String getHost() {
        if (PreferenceUtils.getBoolean(LibPreference.HTTPS)) {
            if (env == Env.ONLINE) {
                return env.host.replace("http://www.golf.example", "https://www.golf.example");
            }
            return env.host.replace("http://", "https://");
        }
        return env.host;
    }

    /**
     * Installs NetConfigImpl and loads the stored BBExtend env; BaseApplication calls this before
     * it sets up AB tests.
     */
    public static void init() {
        NetConfig.init(new NetConfigImpl());
        BBExtend.init();
    }

    // Drops the query and fragment; keeps the original url if nothing would remain
    public static String pruneUrl(String url) {
        if (url != null) {
            int p1 = url.indexOf("?");
            int p2 = url.indexOf("#");
            String pruned;
            // Cuts at whichever of ? and # comes first: "/a?x=1#f" becomes "/a", while "?x=1"
            // would prune to empty and is returned unchanged.
            if (p1 >= 0 && p2 >= 0) {
                pruned = url.substring(0, Math.min(p1, p2));
            } else if (p1 >= 0) {
                pruned = url.substring(0, p1);
            } else if (p2 >= 0) {
                pruned = url.substring(0, p2);
            } else {
                pruned = url;
            }
            if (!TextUtils.isEmpty(pruned)) {
                url = pruned;
            }
        }
        return url;
    }

    public static void updateEnv(Env env) {
        Config.env = env;
    }

    public static class BBExtend {

        /**
         * The default is the four-letter string "null", not a null reference.
         */
        public static final String ONLINE = "null";

        public static final String TIPS = "tips";

        private static String mCurrentEnv = ONLINE;

        public static String getEnv() {
            return mCurrentEnv;
        }

        /**
         * Overwrites the default with whatever value is stored under SP_ENV.
         */
        private static void init() {
            mCurrentEnv = PreferenceUtils.getString(CommonPreference.SP_ENV);
        }

        /**
         * Null or empty input is ignored. The value is saved, and tips mode is turned on only when
         * it equals "tips". mCurrentEnv is not changed here, so getEnv reports the new value only
         * after the next init.
         */
        public static void updateEnv(String env) {
            if (env != null) {
                if (env.length() != 0) {
                    PreferenceUtils.setString(CommonPreference.SP_ENV, env);
                    HWNetwork.setEnableTips(TIPS.equals(env));
                }
            }
        }

    }

    public enum Env {
        ONLINE(HTTP_URL_ONLINE,SOCKET_URL_ONLINE),
        TIPS(HTTP_URL_ONLINE,SOCKET_URL_ONLINE),
        TEST(HTTPS_URL_DOCKER,SOCKET_URL_ONLINE),
        DEV(HTTPS_URL_DOCKER,SOCKET_URL_ONLINE),
        DEBUG(HTTP_URL_ONLINE,SOCKET_URL_ONLINE);

        public String host;
        public String socket;

        Env(String host, String socket) {
            this.host = host;
            this.socket = socket;
        }

        /**
         * Marks the active env, e.g. "[ONLINE]" while ONLINE is current and plain "TEST" for the
         * others.
         */
        @Override
        public String toString() {
            return this == env ? ("[" + name() + "]") : name();
        }
    }
}
