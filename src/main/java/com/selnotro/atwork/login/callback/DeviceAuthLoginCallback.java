/*
 * Login callback that can also be told when the device needs authorisation.
 */
package com.selnotro.atwork.login.callback;

import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;

public interface DeviceAuthLoginCallback extends LoginResultCallback{

    void onDeviceNeedAuth(LoginDeviceNeedAuthResult result);

}
