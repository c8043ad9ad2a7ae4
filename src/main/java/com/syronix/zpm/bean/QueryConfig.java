package com.syronix.zpm.bean;

/**
 * A query for a module that no @UpdateModule registers; filePath is where the caller wants it.
 */
public class QueryConfig {
    public String name;
    public String runtime;
    public String runtimeVersion;
    public long updateVersion;
    public String filePath;
}
