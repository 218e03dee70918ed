/*
 * Gson model of the user-search reply: result carries a total count and a list of User objects
 * deserialized directly, with no conversion step.
 */
package com.selnotro.atwork.api.sdk.users.responseJson;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserResponseJson extends BasicResponseJSON {
  @SerializedName("result")
  public SearchResult result;

  public class SearchResult {
    @SerializedName("total_count")
    public int totalCount;

    @SerializedName("users")
    public List<User> users;

    public SearchResult() {
    }
  }
}
