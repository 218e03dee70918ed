package com.xiasuhuei321.loadingdialog.view;

/** Stand-in for LoadingDialog of a library that no registry serves. */
public class LoadingDialog {
    public void f() {}
    public void n(boolean a0) {}
    public void v() {}
}
