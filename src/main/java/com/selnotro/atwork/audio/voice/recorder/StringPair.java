/*
 * Mutable holder for two strings, read and replaced through final getters and setters. Either
 * value may be null, because the constructor and the setters store whatever they receive.
 */
package com.selnotro.atwork.audio.voice.recorder;

public final class StringPair {
    private String first;
    private String second;
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
    public final String getFirst() {
        return first;
    }
    public final String getSecond() {
        return second;
    }
    public final void setFirst(String first) {
        this.first = first;
    }
    public final void setSecond(String second) {
        this.second = second;
    }
}
