/*
 * Declares a single newline string constant for code in this package.
 */
package com.syronix.rlog.storage;

public interface Constant {
    String lineSeperator = "\n";
}
