/*
 * RLog network-performance event with only the common fields and a name.
 */
package com.syronix.rlog.logger;

public class NetPerfEvent extends CommonBaseEvent {
    public NetPerfEvent(String name) {
        super(EventType.LOGTYPE_NETPERF, name);
    }
}
