package com.syronix.xiaolushizi.base;

public class ZpmUpdateModule {
    protected static final String MODULENAME_OAIDCERT = "bbsz_oaid_cert";

    class OaidCert {

    }
}
