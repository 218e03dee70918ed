package com.selnotro.atwork.api.sdk.employee.callback;

import androidx.annotation.NonNull;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.infrastructure.model.Employee;

/** Receives one employee record of a user, or the failure (network failures told as onFailure). */
public interface EmployeeCallback extends BaseCallback {

    void onSuccess(@NonNull Employee employee);

    void onFailure(int errorCode, String errorMsg);

    @Override
    default void networkFail(int errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }
}
