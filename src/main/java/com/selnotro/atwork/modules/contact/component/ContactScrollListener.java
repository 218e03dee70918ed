/*
 * Callback receiving a contact scroll view's new and previous scroll offsets.
 */
package com.selnotro.atwork.modules.contact.component;

public interface ContactScrollListener {
    void onScrollChanged(ContactObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
