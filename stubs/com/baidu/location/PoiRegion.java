package com.baidu.location;

/** Stand-in for the Baidu location SDK's indoor POI; the stand-in's fixes carry none. */
public class PoiRegion {
    private final String name;

    public PoiRegion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
