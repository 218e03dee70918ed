/*
 * Builds a mutable ArrayList holding exactly one given item.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    public static <T> List<T> makeSingleList(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
