package com.selnotro.atwork.infrastructure.utils;

import java.util.Collection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * List helpers.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return null == list || list.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    // ---- merged from infra ----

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
