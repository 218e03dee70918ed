package com.talnolin.cloundlink.base;

/** A screen that shows a wait (notifyDone: it started, notifyReady: it ended) around a request. */
public interface PermissionCallback {
    default void notifyReady() {
    }

    default void notifyDone() {
    }
}
