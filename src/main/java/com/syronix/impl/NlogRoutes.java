/*
 * Binds each of the five nlog service interfaces to its implementation class in ServiceFactory.
 */
package com.syronix.impl;

import com.dradenor.router.ServiceFactory;
import com.syronix.nlog.api.IDeprecatedNlogService;
import com.syronix.nlog.api.INlogLifecycleService;
import com.syronix.nlog.api.INlogService;
import com.syronix.nlog.api.INlogSwitchService;
import com.syronix.nlog.api.IZybTrackerService;

/**
 * The route table of the five nlog @Route services: registers each with ServiceFactory.
 */
public class NlogRoutes {
    /**
     * Passes implementation classes and not objects, so no service is built here; each interface
     * keeps the same pairing as its Impl name.
     */
    public static void register() {
        ServiceFactory.register(INlogService.class, NlogServiceImpl.class);
        ServiceFactory.register(IDeprecatedNlogService.class, DeprecatedNlogServiceImpl.class);
        ServiceFactory.register(INlogLifecycleService.class, NlogLifecycleServiceImpl.class);
        ServiceFactory.register(INlogSwitchService.class, NlogSwitchServiceImpl.class);
        ServiceFactory.register(IZybTrackerService.class, ZybTrackerServiceImpl.class);
    }
}
