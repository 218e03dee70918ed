/*
 * Maps each key to a list of values kept in a map supplied by the caller; the type of that map
 * sets the key order.
 */
package com.talnolin.cloundlink.utils.collection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiValueMap<K, V> {

    /**
     * 每个key对应一个值列表
     */
    private Map<K, List<V>> add;

    public MultiValueMap(Map<K, List<V>> map) {
        this.add = map;
    }

    /**
     * 添加一个值
     */
    public void add2(K k, V v) {
        // A key's list is created with its first value, so later values for the same key, repeats
        // included, are appended in order.
        if (!hasKey(k)) {
            add.put(k, new ArrayList(1));
        }
        getValues(k).add(v);
    }


    /**是否存在key
     * add.containsKey判断该key是否已存在
     */
    public boolean hasKey(K k) {
        return add.containsKey(k);
    }

    /**
     * 得到该key的value
     */
    public List<V> getValues(K k) {
        return add.get(k);
    }




    /**
     * 返回map的所有key值集合
     */
    public Set<K> keys() {
        return add.keySet();
    }



}
