package com.scwang.smartrefresh.layout.a;

/** Stand-in for j_2 of a library that no registry serves. */
public class j_2 {
}
