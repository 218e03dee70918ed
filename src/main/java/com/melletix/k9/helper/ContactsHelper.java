/*
 * Wraps the Android contacts provider and contact-app intents for email use: it launches insert,
 * pick and show-or-create screens, reads a picked contact's addresses, looks up names by address,
 * and caches whether a contact app exists. Address lookups share one query ordered by how often a
 * contact was used, and each of its callers closes the cursor itself. Saving and searching
 * app-level contacts go to the listener held by Accounts and are scoped to the default account's
 * email.
 */
package com.melletix.k9.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.TextUtils;
import android.util.Log;

import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.melletix.k9.Account;
import com.melletix.k9.EmailAddressValidator;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ContactsHelper {

    protected Context context;

    protected ContentResolver resolver;

    /**
     * Null until isContactAppAvailable first runs; after that it caches the answer for this
     * instance.
     */
    protected Boolean contactAppAvailable;

    protected ContactsHelper(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Column order matters: getContactFromIntent reads the display name at index 1 and the address
     * at index 2.
     */
    protected static final String[] PROJECTION = new String[] {
            Email._ID,
            "display_name",
            Email.DATA,
            Email.CONTACT_ID
    };

    public static ContactsHelper create(Context context) {
        return new ContactsHelper(context);
    }

    public void insertPhoneContact(String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // The number is percent-decoded first, so a value like %2B123 is inserted as +123.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, Uri.decode(phone));
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context without a new task fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public Intent createPickContactIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }


    public void showOrCreateContact(Address recipient) {
        Uri uri = Uri.fromParts("mailto", recipient.getAddress(), null);
        Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        // The full address text is shown as the description; the name extra is added only when the
        // address has a personal part.
        intent.putExtra(ContactsContract.Intents.EXTRA_CREATE_DESCRIPTION, recipient.toString());
        String contactName = recipient.getPersonal();
        if (contactName != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, contactName);
        }
        context.startActivity(intent);
    }

    /**
     * Reads every email row of the contact picked through the intent, whose data URI ends with the
     * contact id. Returns null when the query gives no cursor, when no row has an address, or on
     * any exception, which is logged; the cursor is closed in every case.
     */
    public ContactItem getContactFromIntent(Intent intent) {
        Cursor cursor = null;
        try {
            List<String> emails = new ArrayList<String>();
            Uri contactUri = intent.getData();
            String contactId = contactUri.getLastPathSegment();
            cursor = resolver.query(
                    Email.CONTENT_URI,
                    PROJECTION,
                    Email.CONTACT_ID + "=?",
                    new String[]{contactId},
                    null);
            if (cursor == null) {
                return null;
            }

            String name = null;
            while (cursor.moveToNext()) {
                String email = cursor.getString(2);
                if (email != null) {
                    emails.add(email);
                }
                // The name comes from the first row that has one; for example rows (null, a@x) and
                // (Ann, b@x) give the name Ann with both addresses.
                if (name == null) {
                    name = cursor.getString(1);
                }
            }
            if (emails.size() == 0) {
                return null;
            }

            // Without any display name, the first address is used as the name.
            if (name == null) {
                name = emails.get(0);
            }

            return new ContactItem(name, emails);
        } catch (Exception e) {
            Log.e("k9", "Failed to get email data", e);
            return null;
        } finally {
            Utility.closeQuietly(cursor);
        }
    }

    public String getContactAddress(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("contact_addr_"));
    }

    public String getContactName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("contact_name"));
    }

    /**
     * Returns null for a null address or when the lookup finds no row; otherwise it reads the name
     * column of the first row, which is the most contacted match.
     */
    public String getContactNameByEmail(String emailString) {
        String name = null;

        if (emailString == null) return null;

        Cursor cursor = queryEmailLookup(emailString);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                name = getContactName(cursor);
            }
            cursor.close();
        }
        return name;
    }

    private Cursor queryEmailLookup(String email) {
        // The address is URI-encoded so characters such as '+' or '/' stay inside one path segment
        // of the lookup URI.
        Uri contactUri = Uri.withAppendedPath(
                Email.CONTENT_LOOKUP_URI,
                Uri.encode(email)
        );

        // Sorted by times contacted descending, then by display name and id, so the first row is
        // the most contacted match and ties resolve in a fixed order.
        Cursor cursor = resolver.query(contactUri,
                PROJECTION,
                null, null, Email.TIMES_CONTACTED + " DESC, "
                        + "display_name" + ", "
                        + Email._ID);
        return cursor;
    }


    /**
     * @return true if a contact application is available to add a contact
     */
    public boolean isContactAppAvailable() {
        // The package manager is queried once; later calls reuse the cached answer even if apps
        // are installed or removed in the meantime.
        if (contactAppAvailable == null) {
            PackageManager packageManager = context.getPackageManager();
            contactAppAvailable = !packageManager.queryIntentActivities(createPickContactIntent(), 0).isEmpty();
        }
        return contactAppAvailable;
    }


    /**
     * @param email
     * @return true if the given email address is in the user's contacts.
     */
    public boolean hasContact(String email) {
        boolean hasContact = false;
        // Any matching row counts as a contact; a null cursor counts as none.
        Cursor cursor = queryEmailLookup(email);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasContact = true;
            }

            cursor.close();
        }

        return hasContact;
    }

    /**
     * Builds app-level contact records from the recipients, skipping empty and invalid addresses,
     * and hands the whole list to the Accounts listener; with no listener set, the list is
     * dropped.
     */
    public void saveContacts(Address[] mAddresses) {
        List<K9Contacts> contacts = new ArrayList<>();
        EmailAddressValidator validateFilter = new EmailAddressValidator();
        for (Address recipient : mAddresses) {
            String email = recipient.getAddress();

            if (!TextUtils.isEmpty(email)) {
                if (!validateFilter.isValidAddress(email)) {
                    continue;
                }

                K9Contacts contact = new K9Contacts();
                // Each record gets a fresh random id, so saving the same address twice produces
                // two records with different ids.
                contact.id = UUID.randomUUID().toString();
                contact.name = recipient.getPersonal();
                contact.email = email;

                //设置当前属主相关信息，通过account获取
                Preferences preferences = Preferences.getPreferences(context);
                Account account = preferences.getDefaultAccount();
                // The owner is the default account's email, so every record in one call carries
                // the same owner.
                contact.ownerEmail = account.getEmail();

                contacts.add(contact);
            }

        }

        if (Accounts.accountSetupListener != null) {
            Accounts.accountSetupListener.onContactsReceived(contacts);
        }
    }

    /**
     * Returns null when no listener is set; otherwise it returns the listener's cursor for the
     * default account's email and the constraint, and the caller is responsible for closing it.
     */
    public Cursor searchContacts(CharSequence constraint) {
        Cursor cursor = null;
        if (Accounts.accountSetupListener != null) {

            Preferences preferences = Preferences.getPreferences(context);
            Account account = preferences.getDefaultAccount();

            cursor = Accounts.accountSetupListener.queryContacts(account.getEmail(), constraint);

        }

        if (cursor != null) {
            int count = cursor.getCount();
        }

        return cursor;
    }
}
