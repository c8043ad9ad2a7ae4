/*
 * Keeps a table from action name to class name, seeded with five core actions and open to
 * additions at runtime. createCoreAction builds a new instance by reflection on each lookup. Each
 * method that touches the table is synchronized on the class, so actions can be registered and
 * created from different threads.
 */
package com.syronix.action;

import com.baidu.homework.activity.web.actions.WebAction;
import com.syronix.action.core.CoreFePayAction;
import com.syronix.action.core.CoreModifyPageTitleAction;
import com.syronix.action.core.CoreOpenWindowAction;
import com.syronix.action.core.CoreShareWebAction;

import java.util.HashMap;
import java.util.Map;

/**
 * The hybrid layer's own actions, by name; they come before the app's actions.
 */
public class HybridCoreActionManager {
    /**
     * Holds class names, not classes, so an entry such as core_setWindowConfig only has to resolve
     * when it is first created.
     */
    private static final Map<String, String> CORE_ACTIONS = new HashMap<>();

    static {
        CORE_ACTIONS.put("core_openWindow", CoreOpenWindowAction.class.getName());
        CORE_ACTIONS.put("core_setWindowConfig", "com.syronix.action.core.CoreWindowConfigAction");
        CORE_ACTIONS.put("core_share", CoreShareWebAction.class.getName());
        CORE_ACTIONS.put("core_modifyPageTitle", CoreModifyPageTitleAction.class.getName());
        CORE_ACTIONS.put("core_fePay", CoreFePayAction.class.getName());
    }

    /**
     * Replaces any entry of the same name, the built-in ones included.
     */
    public static synchronized void setCoreAction(String name, String className) {
        CORE_ACTIONS.put(name, className);
    }

    public static synchronized void setCoreActionMap(Map<String, String> actionMap) {
        CORE_ACTIONS.putAll(actionMap);
    }

    /**
     * Returns null for an unknown name. It also returns null when the class can't be loaded, has
     * no accessible no-argument constructor, or isn't a WebAction. The caller then falls back to
     * the provider.
     */
    static synchronized WebAction createCoreAction(String name) {
        String className = CORE_ACTIONS.get(name);
        if (className == null) {
            return null;
        }
        try {
            // A new instance per call, so two calls never share an action object.
            return (WebAction) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
