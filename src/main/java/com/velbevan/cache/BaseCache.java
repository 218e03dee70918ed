/*
 * Shares maxSize, the runtime's maximum heap in kilobytes, with the subclass caches.
 */
package com.velbevan.cache;

public abstract class BaseCache {

    protected int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
}
