package com.syronix.generated;

import com.syronix.anno.AnnoBean;

import java.util.ArrayList;

/**
 * The modules of the @UpdateModule classes: one AnnoBean for each (ZpmUpdateModule.OaidCert).
 * ZPMManager loads it by reflection.
 */
public class RouterModule {
    public ArrayList<AnnoBean> getModules() {
        ArrayList<AnnoBean> modules = new ArrayList<>();
        modules.add(new AnnoBean("bbsz_oaid_cert", "shizi_android", "1.0", 1));
        return modules;
    }
}
