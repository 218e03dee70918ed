/*
 * Callback pair with separate no-argument hooks for confirm and cancel.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment;

public interface ProtectActionListener {

    void onConfirm();

    void onCancel();
}
