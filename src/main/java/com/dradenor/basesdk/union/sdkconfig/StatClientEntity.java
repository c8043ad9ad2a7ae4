/*
 * Response shape for the recall-config request, filled from JSON by Gson. ClientConfigMgr accepts
 * it only when errNo is 0 and data is non-null, then stores each untyped data value as JSON text;
 * errstr is not read there.
 */
package com.dradenor.basesdk.union.sdkconfig;

import com.baidu.homework.common.utils.INoProguard;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StatClientEntity implements Serializable,INoProguard {
    public int errNo;
    public String errstr;
    public Map<String,Object> data = new HashMap<>();

    public Map<String, Object> getData() {
        return data;
    }

    public int getErrNo() {
        return errNo;
    }

    public String getErrstr() {
        return errstr;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public void setErrstr(String errstr) {
        this.errstr = errstr;
    }
}
