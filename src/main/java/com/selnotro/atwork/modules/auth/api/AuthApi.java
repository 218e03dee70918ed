package com.selnotro.atwork.modules.auth.api;

import android.content.Context;

import com.selnotro.atwork.api.sdk.auth.AuthRequests;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.users.responseJson.ContactSyncResponse;
import com.selnotro.atwork.api.sdk.users.responseJson.ContactEntry;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.ArrayList;
import java.util.List;

/** Asks the app's server for the login user's lists, on the caller's thread. */
public class AuthApi {

    /** The users of a list; empty when the server could not be asked. */
    public static class UserListResult {
        public List<User> users = new ArrayList<>();
    }

    private final Context context;

    public AuthApi(Context context) {
        this.context = context;
    }

    /** The login user's friends (their contacts on the server) into the result. */
    public UserListResult request(UserListResult result) {
        HttpResult httpResult = AuthRequests.fetchContacts(context);
        if (httpResult.isRequestSuccess()) {
            List<ContactEntry> entries = ((ContactSyncResponse) httpResult.resultResponse).result;
            if (null != entries) {
                result.users.addAll(ContactEntry.toUsers(entries));
            }
        }
        return result;
    }
}
