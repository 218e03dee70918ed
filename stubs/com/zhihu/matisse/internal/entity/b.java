package com.zhihu.matisse.internal.entity;

/** Stand-in for b of a library that no registry serves. */
public class b {
}
