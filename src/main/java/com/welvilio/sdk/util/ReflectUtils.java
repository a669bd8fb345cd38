package com.welvilio.sdk.util;

import java.lang.reflect.Field;
import java.util.List;

/** Reflection helpers: fields by name or type along a class's supertypes. */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /** The field declared by the class named owner (the class or one of its supertypes). */
    public static Field findField(Class<?> type, String owner, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (c.getName().equals(owner)) {
                try {
                    return c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String owner, String name) throws IllegalAccessException {
        Field field = target == null ? null : findField(target.getClass(), owner, name);
        return readField(field, target);
    }

    /** The value of the first field with that name along the target's class and supertypes. */
    public static Object getFieldValue(Object target, String name) throws IllegalAccessException {
        if (target == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                return readField(c.getDeclaredField(name), target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /** The first field of that type, declared by the class or (with inherited) its supertypes. */
    public static Field findFieldByType(Class<?> type, Class<?> fieldType, boolean inherited) {
        for (Class<?> c = type; c != null; c = inherited ? c.getSuperclass() : null) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == fieldType) {
                    return field;
                }
            }
        }
        return null;
    }

    public static Object readField(Field field, Object target) throws IllegalAccessException {
        if (field == null) {
            return null;
        }
        field.setAccessible(true);
        return field.get(target);
    }

    /** True when the class or one of its supertypes has one of the names. */
    public static boolean matchesClassNames(Class<?> type, List<String> names) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (names.contains(c.getName())) {
                return true;
            }
        }
        return false;
    }
}
