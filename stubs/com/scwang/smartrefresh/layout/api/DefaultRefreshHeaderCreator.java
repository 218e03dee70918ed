package com.scwang.smartrefresh.layout.api;

/** Stand-in for DefaultRefreshHeaderCreator of a library that no registry serves. */
public interface DefaultRefreshHeaderCreator {
}
