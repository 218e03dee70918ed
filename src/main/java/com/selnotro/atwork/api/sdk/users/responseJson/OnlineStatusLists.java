/*
 * Gson model grouping string lists under per-platform keys and under online and offline keys; any
 * key absent from the reply leaves its list null.
 */
package com.selnotro.atwork.api.sdk.users.responseJson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineStatusLists {
  @SerializedName("ANDROID")
  public List<String> android;

  @SerializedName("IOS")
  public List<String> ios;

  @SerializedName("MAC")
  public List<String> mac;

  @SerializedName("offline")
  public List<String> offline;

  @SerializedName("online")
  public List<String> online;
}
