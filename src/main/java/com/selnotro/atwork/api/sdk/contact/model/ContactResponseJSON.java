package com.selnotro.atwork.api.sdk.contact.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The people the directory found for the usernames asked; unknown usernames are left out.
 */
public class ContactResponseJSON extends BasicResponseJSON {

    @SerializedName("result")
    public List<Contact> result;

    public List<Contact> toContacts(Context context) {
        return result == null ? new ArrayList<>() : result;
    }
}
