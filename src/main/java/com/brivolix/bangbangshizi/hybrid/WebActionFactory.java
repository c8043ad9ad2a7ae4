package com.brivolix.bangbangshizi.hybrid;

import com.baidu.homework.activity.web.actions.WebAction;
import com.brivolix.bangbangshizi.hybrid.actions.DefaultAction;
import com.dradenor.annotation.WebActionContainer;

/**
 * Makes the app's web actions by name from the generated action lists; an unknown name gets
 * DefaultAction.
 */
public class WebActionFactory {
    public static boolean hasAction(String name) {
        return WebActionContainer.getInstance().findAction(name) != null;
    }

    public static WebAction createAction(String name) {
        String className = WebActionContainer.getInstance().findAction(name);
        if (className != null) {
            try {
                return (WebAction) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new DefaultAction();
    }
}
