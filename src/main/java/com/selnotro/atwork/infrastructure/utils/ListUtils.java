package com.selnotro.atwork.infrastructure.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Null-safe list helpers. */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return null == array || 0 == array.length;
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** A mutable list of the items. */
    @SafeVarargs
    public static <T> List<T> makeList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** A mutable list holding the one item. */
    public static <T> List<T> makeSingleList(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static <T> List<T> singletonList(T item) {
        return makeSingleList(item);
    }

    public static <T> List<T> toList(T item) {
        return makeSingleList(item);
    }

    /** The part from start to end, both bounds clamped to the list. */
    public static <T> List<T> subList(List<T> list, int start, int end) {
        if (isEmpty(list)) {
            return new ArrayList<>();
        }
        int to = Math.max(0, Math.min(end, list.size()));
        int from = Math.max(0, Math.min(start, to));
        return new ArrayList<>(list.subList(from, to));
    }
}
