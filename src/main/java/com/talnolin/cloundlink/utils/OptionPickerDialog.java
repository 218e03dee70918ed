package com.talnolin.cloundlink.utils;

public class OptionPickerDialog {
    public void show() {}
}
