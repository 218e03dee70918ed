package com.selnotro.atwork.api.sdk.agreement.responseJson;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The reply to the agreement-status query; its status tells whether the user still has to agree.
 */
public class AgreementStatusResponse extends BasicResponseJSON {
}
