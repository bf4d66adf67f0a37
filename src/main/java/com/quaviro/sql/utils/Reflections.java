/*
 * Reflection helpers that collect instance fields up a class hierarchy, call a property's public
 * getter by name, and build objects through a no-argument constructor. Field collection makes each
 * field accessible. A failed getter call throws with the getter's name in the message. A failed
 * construction returns null instead.
 */
package com.quaviro.sql.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Reflections {
    /**
     * 类及其父类的实例属性，父类的在前
     */
    public static List<Field> getAccessibleFields(Class<?> clazs) {
        List<Field> fields = new ArrayList<>();
        // Climbs superclasses until Object or null, so Object's own fields are never included;
        // interfaces and primitives stop at once because their superclass is null.
        for (Class<?> c = clazs; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                // Static fields are skipped, so constants such as serialVersionUID never become
                // columns.
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    own.add(field);
                }
            }
            // Inserting each class's fields at index 0 puts ancestors first. For User extends
            // Base, Base's id comes before User's name. Within one class, the order is whatever
            // getDeclaredFields returns.
            fields.addAll(0, own);
        }
        return fields;
    }

    /**
     * 调用属性的getter
     */
    public static Object invokeGetter(Object object, String propertyName) {
        // Only the "get" prefix is tried, so "name" becomes "getName". An empty propertyName
        // throws StringIndexOutOfBoundsException from substring.
        String getterName = "get" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
        try {
            // getMethod finds only public methods, including inherited ones, so a private or
            // package-private getter is not found.
            Method method = object.getClass().getMethod(getterName);
            method.setAccessible(true);
            return method.invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("无法调用" + object.getClass() + "的" + getterName + "()", e);
        }
    }

    /**
     * 用无参构造器创建对象，失败时返回null
     */
    public static Object createObject(Class<?> clazs) {
        try {
            Constructor<?> constructor = clazs.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            // Callers must check for null. Both a missing no-argument constructor and an exception
            // thrown inside the constructor end up here.
            return null;
        }
    }
}
