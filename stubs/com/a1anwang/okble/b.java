package com.a1anwang.okble;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Stand-in for the OKBLE library's ordered map (shortened name, the library is not served): c puts,
 * b(i) is the i-th value in the order keys were first put, d the size, a clears.
 */
public class b<K, V> {

    private final LinkedHashMap<K, V> entries = new LinkedHashMap<>();

    public void c(K key, V value) {
        entries.put(key, value);
    }

    public V b(int index) {
        return new ArrayList<>(entries.values()).get(index);
    }

    public int d() {
        return entries.size();
    }

    public void a() {
        entries.clear();
    }
}
