/*
 * Provides a single, lazily created ThirdSdk instance that builds on ThirdSdkBase.
 */
package com.syronix.sdk.third;

import com.syronix.xiaolushizi.ThirdSdkBase;

public class ThirdSdk extends ThirdSdkBase {
    private static ThirdSdk ourInstance;
    public static ThirdSdk getInstance() {
        // Creates the instance on the first call and returns the same one on later calls.
        if(ourInstance==null) {
            ourInstance = new ThirdSdk();
        }
        return ourInstance;
    }

}
