package com.scwang.smartrefresh.layout.api;

/** Stand-in for RefreshFooter of a library that no registry serves. */
public interface RefreshFooter {
}
