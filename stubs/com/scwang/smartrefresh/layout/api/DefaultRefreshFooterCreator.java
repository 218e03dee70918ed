package com.scwang.smartrefresh.layout.api;

/** Stand-in for DefaultRefreshFooterCreator of a library that no registry serves. */
public interface DefaultRefreshFooterCreator {
}
