package com.zhihu.matisse.internal.entity;

/** Stand-in for Item of a library that no registry serves. */
public class Item {
    public void a() {}
}
