package com.selnotro.atwork.modules.login.model;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velbevan.workplus.ui.component.progress.LoadingDialog;

/**
 * The login screen's views that the login flow updates: the loading dialog it dismisses, the
 * password it clears, and the captcha row (secure layout, captcha image) it reveals, with the logo
 * and bottom views it sizes around it.
 */
public class LoginControlViewBundle {

    public LoadingDialog loadingDialog;

    public EditText passwordInput;

    public ImageView captchaView;

    public View secureLayout;

    public View bottomView;

    public ImageView logoView;
}
