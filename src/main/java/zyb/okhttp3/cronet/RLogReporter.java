/*
 * Lazily created singleton that sends network performance events to an IRLogService looked up
 * through ServiceFactory. If the lookup throws, the error goes to ErrorReporter and the service
 * stays null, after which sendPerfEvent does nothing. Errors thrown by send are reported the same
 * way rather than propagated.
 */
package zyb.okhttp3.cronet;

import com.syronix.rlog.api.IRLogService;
import com.syronix.rlog.logger.NetPerfEvent;
import com.dradenor.router.ServiceFactory;

public class RLogReporter {
    private Object service = null;

    public static RLogReporter getInstance() {
        return RLogReporter.Holder.INSTANCE;
    }

    public void sendPerfEvent(NetPerfEvent ev) {
        try {
            if (this.service != null) {
                ((IRLogService) this.service).send(ev);
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    private RLogReporter() {
        try {
            this.service = ServiceFactory.getService(IRLogService.class);
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }

    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, thread-safely, the first time getInstance
     * touches Holder.
     */
    private static final class Holder {
        static final RLogReporter INSTANCE = new RLogReporter();

        private Holder() {
        }
    }
}
