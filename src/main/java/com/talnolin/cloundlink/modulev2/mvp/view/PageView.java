/*
 * Callbacks for a paged screen: page count and empty state.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface PageView extends SettingsView {

    void showPage(int count);
    void showEmpty();
}
