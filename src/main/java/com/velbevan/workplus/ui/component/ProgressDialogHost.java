package com.velbevan.workplus.ui.component;

/**
 * A screen that shows a progress dialog while something it started (opening an app, a link) gets
 * ready, and closes it when told.
 */
public interface ProgressDialogHost {

    void startProgressDialogLoading();

    void stopProgressDialogLoading();
}
