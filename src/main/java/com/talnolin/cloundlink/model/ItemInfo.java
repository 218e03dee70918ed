/*
 * Immutable holder of a name, a value string and a count, all set in the constructor and read
 * through getters.
 */
package com.talnolin.cloundlink.model;

public class ItemInfo {
    private String name;
    private String value;
    private int count;

    public ItemInfo(String name,String v,int count) {
        this.name = name;
        this.value = v;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
