/*
 * Null-or-empty checks for byte arrays and object arrays, treating null and zero length alike.
 */
package com.selnotro.atwork.infrastructure.utils;

public class ArrayUtil {


    public static boolean isEmptyBytes(byte[] array) {
        return null == array || 0 == array.length;
    }

    public static <V> boolean isEmptyArray(V[] array){
        return  null == array || 0 == array.length;
    }
}
