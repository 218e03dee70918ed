/*
 * Callbacks for password entry: an error, a message and clearing the input.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

public interface PasswordView extends SettingsView {

    void showPasswordError();

    void showMessage2(String message);

    void clearInput();
}
