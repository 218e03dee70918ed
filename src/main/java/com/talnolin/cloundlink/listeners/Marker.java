package com.talnolin.cloundlink.listeners;

/**
 * 监听标记类
 */

public interface Marker {

}
