package com.scwang.smartrefresh.layout.footer;

/** Stand-in for ClassicsFooter of a library that no registry serves. */
public class ClassicsFooter {
}
