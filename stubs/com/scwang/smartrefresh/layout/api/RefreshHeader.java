package com.scwang.smartrefresh.layout.api;

/** Stand-in for RefreshHeader of a library that no registry serves. */
public interface RefreshHeader {
}
