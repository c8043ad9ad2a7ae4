package com.dradenor.annotation;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the generated action lists of every module and turns an action name into the name of
 * the class that answers it.
 */
public class WebActionContainer {
    private static final String[] FINDERS = {
            "com.dradenor.annotation.ZYBActionFinder_IMPL",
            "com.dradenor.annotation.ZYBActionFinder_IMPLHybridImpl"};

    private final List<IActionFinder> finders = new ArrayList<>();

    private static class Holder {
        private static final WebActionContainer INSTANCE = new WebActionContainer();
    }

    public static WebActionContainer getInstance() {
        return Holder.INSTANCE;
    }

    private WebActionContainer() {
        for (String name : FINDERS) {
            try {
                finders.add((IActionFinder) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The class name registered for the action, or null. */
    public String findAction(String name) {
        for (IActionFinder finder : finders) {
            String className = finder.findAction(name);
            if (className != null) {
                return className;
            }
        }
        return null;
    }

    public interface IActionFinder {
        String findAction(String name);
    }
}
