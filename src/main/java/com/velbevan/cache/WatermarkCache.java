package com.velbevan.cache;

import com.selnotro.atwork.infrastructure.model.Watermark;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The watermarks switched on for a discussion or a cloud disk owner, kept in memory.
 */
public class WatermarkCache {

    private static final WatermarkCache INSTANCE = new WatermarkCache();

    private final Set<Watermark> watermarks = ConcurrentHashMap.newKeySet();

    public static WatermarkCache getInstance() {
        return INSTANCE;
    }

    /** Keeps the watermark when it is switched on, forgets it when it is switched off. */
    public void updateWatermark(Watermark watermark, boolean enabled) {
        if (enabled) {
            watermarks.add(watermark);
        } else {
            watermarks.remove(watermark);
        }
    }

    public boolean containsWatermark(Watermark watermark) {
        return watermarks.contains(watermark);
    }
}
