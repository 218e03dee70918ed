/*
 * Gson response whose "result" is an untyped list, initialized to Kotlin's empty list so getResult
 * is non-null when the JSON omits the field.
 */
package com.selnotro.atwork.api.sdk.secure.model.response;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ApkVerifyInfoResponse extends BasicResponseJSON {

    @SerializedName("result")
    private List<?> result = CollectionsKt.emptyList();

    public final List<?> getResult() {
        return this.result;
    }
}
