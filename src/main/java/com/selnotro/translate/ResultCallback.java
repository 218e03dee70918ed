/*
 * Receives a translation's text; the shown providers pass null when a request fails.
 */
package com.selnotro.translate;

public interface ResultCallback {

    void onResult(String text);

}
