package com.baidu.homework.share.utils;

import java.lang.reflect.Method;

public class ReflexMethodUtil {

    /**
     * Calls target.method(arg) when target's class or one of its superclasses declares that method with
     * paramType; does nothing otherwise. Returns whether it was called.
     */
    public static boolean invoke(Object target, String method, Class<?> paramType, Object arg) {
        if (target == null) {
            return false;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(method, paramType);
                m.setAccessible(true);
                m.invoke(target, arg);
                return true;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
