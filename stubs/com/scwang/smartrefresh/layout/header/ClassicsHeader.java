package com.scwang.smartrefresh.layout.header;

/** Stand-in for ClassicsHeader of a library that no registry serves. */
public class ClassicsHeader {
}
