package com.ralvevan.android.hzbjz.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the values of same-named fields (superclass fields included, static and final ones
 * skipped) from one object to another, even across classes. Fields whose types do not fit, and
 * nulls for primitive fields, are left as they are.
 */
public final class ObjectCopier {

    private ObjectCopier() {
    }

    public static void copy(Object from, Object to) {
        if (from == null || to == null) {
            return;
        }
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field source : c.getDeclaredFields()) {
                if (skipped(source)) {
                    continue;
                }
                Field target = findField(to.getClass(), source.getName());
                if (target == null || skipped(target)) {
                    continue;
                }
                try {
                    source.setAccessible(true);
                    target.setAccessible(true);
                    Object value = source.get(from);
                    if (value == null && target.getType().isPrimitive()) {
                        continue;
                    }
                    target.set(to, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.d("ObjectCopier", "skipped field " + source.getName() + ": " + e);
                }
            }
        }
    }

    private static boolean skipped(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic();
    }

    private static Field findField(Class<?> c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
