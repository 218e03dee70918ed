/*
 * Hides the on-screen keyboard for the window that holds a given view, using the application
 * context's input method service.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talnolin.cloundlink.App;

/**
 * 操作input method相关
 *
 */
public final class InputMethodUtils {

    /**
     * 隐藏输入法窗口
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) App.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects the window whose keyboard is closed; flag 0 asks for no
        // extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
