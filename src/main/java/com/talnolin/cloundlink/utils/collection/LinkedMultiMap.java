/*
 * A multi-value map on a LinkedHashMap, so keys() returns keys in first-insertion order.
 */
package com.talnolin.cloundlink.utils.collection;

import java.util.LinkedHashMap;
import java.util.List;

public class LinkedMultiMap<K, V> extends MultiValueMap<K, V> {


    /**
     * 按插入顺序保存key
     */
    public LinkedMultiMap() {
        super(new LinkedHashMap<K, List<V>>());
    }

}
