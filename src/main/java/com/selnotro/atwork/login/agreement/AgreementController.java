package com.selnotro.atwork.login.agreement;

import android.content.DialogInterface;

/**
 * The controller side of an agreement screen: what its Kotlin callbacks (ControllerAgreementFunction,
 * ControllerBooleanFunction, ControllerDialogFunction) hand on to.
 */
public interface AgreementController {

    void onCallback();

    void onResult(Boolean result);

    void onDialogCallback(DialogInterface dialog);
}
