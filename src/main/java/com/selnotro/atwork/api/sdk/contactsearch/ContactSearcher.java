/*
 * Turns usernames into Contact objects by querying the server in batches: getContacts joins the
 * names with commas and passes each group to fetchContacts, which sends one GET request carrying
 * the user's access token and parses the reply. Batch results are appended in request order, and a
 * batch that fails just adds nothing.
 */
package com.selnotro.atwork.api.sdk.contactsearch;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.contact.model.ContactResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.user.Contact;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactSearcher {

    private static ContactSearcher instance;

    public static final Object instanceLock = new Object();

    private UrlConstantManager apiConfig;

    private ContactSearcher() {
        apiConfig = UrlConstantManager.getInstance();
    }

    public static ContactSearcher getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new ContactSearcher();
            }
            return instance;
        }
    }

    public List<Contact> getContacts(Context context, List<String> usernames) {


        List<Contact> contacts = new ArrayList<Contact>();

        if (usernames.size() == 0) {
            return contacts;
        }

        StringBuffer usernameBuffer = new StringBuffer();

        // 分批请求，每批超过 100 个用户名时先请求一次
        int i = 0;
        for (String username : usernames) {

            usernameBuffer = usernameBuffer.append(username + ",");

            // Post-increment compares the old count, so a batch is sent once the 102nd name has
            // been appended; e.g. 250 names go out as batches of 102, 102 and a trailing 46.
            if (i++ > 100) {
                List<Contact> singleContacts = fetchContacts(context, usernameBuffer.toString());

                contacts.addAll(singleContacts);

                usernameBuffer = new StringBuffer();

                i = 0;
            }
        }

        // Sends whatever names remain after the last full batch; every name in the string,
        // including the last, carries a trailing comma.
        contacts.addAll(fetchContacts(context, usernameBuffer.toString()));

        return contacts;
    }

    /**
     * Waits on the HTTP call on the calling thread and returns an empty list on network failure,
     * unparseable JSON or a nonzero status, so callers cannot tell a failure from no matches.
     */
    private List<Contact> fetchContacts(Context context, String usernamesString) {

        List<Contact> contacts = new ArrayList<Contact>();

        String url = String.format(apiConfig.getContactsUrl(), usernamesString, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().getHttp(url);

        if (result.isNetSuccess()) {
            ContactResponseJSON responseJSON = JsonUtils.fromJson(result.result, ContactResponseJSON.class);
            if (responseJSON != null && responseJSON.status == 0) {
                contacts.addAll(responseJSON.toContacts(context));
            }
        }

        return contacts;
    }
}
