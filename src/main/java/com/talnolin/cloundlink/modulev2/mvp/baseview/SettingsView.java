package com.talnolin.cloundlink.modulev2.mvp.baseview;

/**
 * The screen as every presenter sees it (BaseMvpActivityV2 and BaseMvpFragment implement it). A screen overrides the
 * notices it shows; the others show nothing.
 */
public interface SettingsView {
    void finishView();

    void notifyDone();

    void showMessage(String message);

    /** A message from the screen's strings (the base screens resolve it). */
    default void showMessage(int messageRes) {
    }

    default void notifyReady() {
    }

    default void hideLoading() {
    }

    default void showLoading(String message) {
    }

    default void refreshCallState() {
    }

    default void onNetworkStateChanged() {
    }

    default void showToastMessage(String message) {
        showMessage(message);
    }

    default void closeView() {
        finishView();
    }

    default void showFSnackBar() {
    }
}
