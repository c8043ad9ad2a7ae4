/*
 * Stand-in for the Cocos engine's helper: the writable path is the app's files folder, as on a device.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getWritablePath() {
        return sContext.getFilesDir().getAbsolutePath();
    }
}
