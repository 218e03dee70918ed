package com.selnotro.db.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * List helpers of the db layer.
 */
public final class DbListUtil {

    private DbListUtil() {
    }

    /**
     * The given items as a new modifiable list, in order.
     */
    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
