/*
 * Finds a declared field by name, private ones included, searching the given class and then each
 * superclass, stopping before Object.
 */
package com.brivivia.sdk.common.core;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectUtil {

    public static Field getField(Object instance, String name) {
        return getField(instance.getClass(), name);
    }

    public static Field getField(Class clazz, String name) {
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception ex) {
                // 免打印堆栈
            }
            clazz = clazz.getSuperclass();
        }
        // Returned when no class below Object declares the name, including when Object.class
        // itself is passed.
        return null;
    }

}
