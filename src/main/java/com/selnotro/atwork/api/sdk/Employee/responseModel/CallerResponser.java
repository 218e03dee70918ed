package com.selnotro.atwork.api.sdk.Employee.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.w6s.model.incomingCall.IncomingCaller;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the incoming-caller directory, and the ids of the callers deleted since.
 */
public class CallerResponser extends BasicResponseJSON {

    @SerializedName("result")
    public Data data;

    public static class Data {

        @SerializedName("callers")
        public List<IncomingCaller> callers = new ArrayList<>();

        @SerializedName("deleted_user_ids")
        public List<String> deletedUserIds = new ArrayList<>();
    }
}
