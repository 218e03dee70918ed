/*
 * Callback that gets a result string and two code strings.
 */
package com.talnolin.cloundlink.modulev2.callback;

public interface ResultListener {
    void onResult(String result, String obviousCode, String code);
}
