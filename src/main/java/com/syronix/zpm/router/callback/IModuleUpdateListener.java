/*
 * Receives the refreshed router model and the update records produced by a sync task.
 */
package com.syronix.zpm.router.callback;

import com.syronix.zpm.bean.Record;
import com.syronix.zpm.bean.ZPMBean;

import java.util.List;

public interface IModuleUpdateListener {
    void update(ZPMBean newRouterModel, List<Record> updateResults);
}
