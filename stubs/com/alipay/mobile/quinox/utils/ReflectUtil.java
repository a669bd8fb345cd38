/*
 * Stand-in for Alipay mPaaS (com.alipay.mobile.quinox): reflection helpers.
 */
package com.alipay.mobile.quinox.utils;

import java.lang.reflect.Method;

public final class ReflectUtil {

    private ReflectUtil() {
    }

    /** Calls the class's static method of that name that takes no arguments. */
    public static Object invokeMethod(Class<?> clazz, String methodName) throws Exception {
        return getMethod(clazz, methodName).invoke(null);
    }

    /** The declared method, made accessible. */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }
}
