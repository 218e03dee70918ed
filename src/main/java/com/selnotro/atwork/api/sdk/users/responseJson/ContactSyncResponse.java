/*
 * Gson envelope whose result is the list of ContactEntry items, ready for ContactEntry.toUsers.
 */
package com.selnotro.atwork.api.sdk.users.responseJson;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactSyncResponse extends BasicResponseJSON {
  @SerializedName("result")
  public List<ContactEntry> result;
}
