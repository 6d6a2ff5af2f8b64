package com.obrinex.robot.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The items whose field of the given name equals the value. */
    public static <T> List<T> filterByField(String fieldName, Object value, Collection<T> items) {
        List<T> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (T item : items) {
            if (item != null && equal(readField(item, fieldName), value)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T> List<T> findByField(String fieldName, Object value, Collection<T> items) {
        return filterByField(fieldName, value, items);
    }

    private static Object readField(Object item, String fieldName) {
        Class<?> cls = item.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
