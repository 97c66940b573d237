package com.common.utils.reflect;

import java.lang.reflect.Method;

/**
 * Small reflection helper: {@code Reflect.on("a.B").call("staticMethod").call("instanceMethod").get()}.
 * Each call returns a new Reflect around the result; any failure is rethrown as ReflectException.
 */
public class Reflect {
    private final Object object;
    private final boolean isClass;

    private Reflect(Object object, boolean isClass) {
        this.object = object;
        this.isClass = isClass;
    }

    public static Reflect on(String className) {
        try {
            // Class.forName also initialises the class, running its static initialisers.
            return new Reflect(Class.forName(className), true);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Calls a method without arguments: a static method when this wraps a class, else an instance
     * method of the wrapped object. Private methods of the type and its superclasses are found too.
     */
    public Reflect call(String name) {
        if (object == null) {
            throw new ReflectException("call " + name + " on null");
        }
        // When this wraps a class, only static methods of that class are searched, not methods of
        // java.lang.Class.
        Class<?> type = isClass ? (Class<?>) object : object.getClass();
        try {
            Method method = findMethod(type, name);
            method.setAccessible(true);
            // Static methods get a null receiver. A void or null result makes the next call throw.
            return new Reflect(method.invoke(isClass ? null : object), false);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static Method findMethod(Class<?> type, String name) throws NoSuchMethodException {
        try {
            // getMethod finds public methods, inherited ones included. The fallback walks declared
            // methods from the type up to Object. Only methods without parameters match, and the
            // first NoSuchMethodException is rethrown.
            return type.getMethod(name);
        } catch (NoSuchMethodException e) {
            for (Class<?> t = type; t != null; t = t.getSuperclass()) {
                try {
                    return t.getDeclaredMethod(name);
                } catch (NoSuchMethodException ignored) {
                }
            }
            throw e;
        }
    }
}
