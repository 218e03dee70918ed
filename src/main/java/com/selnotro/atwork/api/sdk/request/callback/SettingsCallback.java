package com.selnotro.atwork.api.sdk.request.callback;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * Outcome of a settings update: success, or the status and whatever reply was parsed.
 */
public interface SettingsCallback {

    void onSuccess();

    void onError(int errorCode, BasicResponseJSON response);
}
