/*
 * Forwards a throwable to the registered ReportCallback, dropping it when none is set.
 */
package zyb.okhttp3.cronet;

public class ErrorReporter {

    public static void report(Throwable throwable) {
        ReportCallback handler = ErrorHandlerHolder.getHandler();
        if (handler != null) {
            handler.reportError(throwable);
        }
    }
}
