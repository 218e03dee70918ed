package com.zhihu.matisse.internal.entity;

/** Stand-in for Matisse's IncapableCause (shortened names, not served): why an item cannot be picked. */
public class b {
    private final String message;

    public b(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
