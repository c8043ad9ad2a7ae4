/*
 * Maps the action name "toast" to a class-name string in a static map filled by the constructor.
 * findAction returns null for any other name.
 */
package com.dradenor.annotation;

import java.util.HashMap;

public final class ZYBActionFinder_IMPL implements WebActionContainer.IActionFinder{

    private static final HashMap<String, String> annoCaches = new HashMap<String, String>();

    public ZYBActionFinder_IMPL() {
        annoCaches.put("toast", "com.brivolix.bangbangshizi.hybrid.actions.ShowToastAction");
    }

    @Override
    public String findAction(String name) {
        return annoCaches.get(name);
    }
}
