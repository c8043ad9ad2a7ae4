/*
 * Receives the outcome of a pay request as a status code and a result string.
 */
package com.syronix.export;

public interface IFePayCallback {
    void fePayCallback(int status, String result);
}
