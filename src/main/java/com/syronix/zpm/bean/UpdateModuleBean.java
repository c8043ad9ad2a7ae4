package com.syronix.zpm.bean;

/**
 * One module as the client asks for it: name, the update version it has, and the runtime it runs in.
 */
public class UpdateModuleBean {
    public String name;
    public long updateVersion;
    public String runtime;
    public String runtimeVersion;

    public UpdateModuleBean(String name, long updateVersion, String runtime, String runtimeVersion) {
        this.name = name;
        this.updateVersion = updateVersion;
        this.runtime = runtime;
        this.runtimeVersion = runtimeVersion;
    }
}
