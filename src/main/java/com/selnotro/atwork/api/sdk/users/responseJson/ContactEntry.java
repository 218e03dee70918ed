/*
 * Gson model of one contact-list entry: a nested contact with identity, naming and phone fields,
 * plus the entry's own id, status and create and modify times. toUsers flattens a list of entries
 * into User objects.
 */
package com.selnotro.atwork.api.sdk.users.responseJson;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactEntry {
  @SerializedName("contact")
  public ContactInfo contact;

  @SerializedName("create_time")
  public long createTime;

  @SerializedName("id")
  public String entryId;

  @SerializedName("modify_time")
  public long modifyTime;

  @SerializedName("status")
  public String status;

  public class ContactInfo {
    @SerializedName("avatar")
    public String avatar;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("first_letter")
    public String firstLetter;

    @SerializedName("initial")
    public String initial;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("pinyin")
    public String pinyin;

    @SerializedName("user_id")
    public String userId;

    public ContactInfo() {
    }
  }

  /**
   * Copies eight contact fields and the entry status into a new User per entry, keeping list
   * order. The entry id and timestamps are not carried over, and an empty list yields an empty
   * list. A null list, or an entry whose contact is null, throws NullPointerException.
   */
  public static List<User> toUsers(List<ContactEntry> list) {
    ArrayList arrayList = new ArrayList();
    for (ContactEntry contactEntry : list) {
      User user = new User();
      user.userId = contactEntry.contact.userId;
      user.domainId = contactEntry.contact.domainId;
      user.avatar = contactEntry.contact.avatar;
      user.pinyin = contactEntry.contact.pinyin;
      user.initial = contactEntry.contact.initial;
      user.firstLetter = contactEntry.contact.firstLetter;
      user.name = contactEntry.contact.name;
      user.phone = contactEntry.contact.phone;
      // Status comes from the entry, not from the nested contact.
      user.status = contactEntry.status;
      arrayList.add(user);
    }
    return arrayList;
  }
}
