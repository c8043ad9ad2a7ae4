/*
 * Declares one update module through an UpdateModule annotation on an empty inner class, giving
 * its model, module name, runtime name and runtime version.
 */
package com.syronix.xiaolushizi.base;

import com.syronix.anno.UpdateModule;

public class ZpmUpdateModule {
    protected static final String MODULENAME_OAIDCERT = "bbsz_oaid_cert";

    @UpdateModule(model = 1, moduleName = MODULENAME_OAIDCERT, runtimeName = "shizi_android", runtimeVersion = "1.0")
    class OaidCert {

    }
}
