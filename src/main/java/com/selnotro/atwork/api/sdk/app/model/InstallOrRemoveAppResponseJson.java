package com.selnotro.atwork.api.sdk.app.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The reply to an app install or removal; status 0 means it was done.
 */
public class InstallOrRemoveAppResponseJson extends BasicResponseJSON {
}
