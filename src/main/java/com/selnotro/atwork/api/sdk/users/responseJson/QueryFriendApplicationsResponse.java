package com.selnotro.atwork.api.sdk.users.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.List;

/**
 * The server's answer to a query of the login user's friend requests.
 */
public class QueryFriendApplicationsResponse extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("applications")
        public List<Application> applications;
    }

    /** One request: who sent it and where it stands (APPLYING, APPROVED, ...). */
    public static class Application {
        @SerializedName("status")
        public String status;

        @SerializedName("user")
        public User user;
    }
}
