package com.zhihu.matisse;

import android.content.Intent;

/** Stand-in for Matisse of a library that no registry serves. */
public class Matisse {
    public static void obtainResult(Intent a0) {}
}
