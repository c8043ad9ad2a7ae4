package com.syronix.hybrid.plugin.exception;

/** A hybrid plugin could not be loaded. */
public class PluginLoadException extends Exception {
    public PluginLoadException(String message) {
        super(message);
    }
}
