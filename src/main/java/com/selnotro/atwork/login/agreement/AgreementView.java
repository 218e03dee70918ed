package com.selnotro.atwork.login.agreement;

import android.content.DialogInterface;

/**
 * The view side of an agreement screen: what its Kotlin callbacks (ViewAgreementFunction,
 * ViewBooleanFunction, ViewDialogFunction) hand on to.
 */
public interface AgreementView {

    void onCallback();

    void onResult(Boolean result);

    void onDialogCallback(DialogInterface dialog);
}
