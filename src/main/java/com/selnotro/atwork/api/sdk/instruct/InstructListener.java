package com.selnotro.atwork.api.sdk.instruct;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.robot.response.GetInstructResponse;

/**
 * Receives one page of the robot's instructions, or the failure, which ResponseDispatcher reports
 * through networkFail and this hands on to onError.
 */
public interface InstructListener extends BaseCallback {

    void onInstructData(GetInstructResponse.InstructResult instructData);

    void onError(int code, String errorMsg);

    @Override
    default void networkFail(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg);
    }
}
