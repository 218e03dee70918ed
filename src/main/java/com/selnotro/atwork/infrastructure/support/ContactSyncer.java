/*
 * Saves one contact by building a single batch of insert operations for the contacts provider and
 * applying it in one call. The first operation creates a raw contact, and every later operation
 * adds a data row linked to it. Those rows are a display name from contact.name, one phone row per
 * entry of contact.values and one email row per entry of contact.extras.
 */
package com.selnotro.atwork.infrastructure.support;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;

import com.selnotro.atwork.infrastructure.model.NamedValues;

import java.util.ArrayList;
import java.util.List;

/** Saves a contact (a name, its phone numbers and its emails) into the phone's contacts. */
public class ContactSyncer {

    private final ContentResolver resolver;

    public ContactSyncer(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** Whether the contact was saved; false when there is none or the contacts provider refused it. */
    public boolean sync(NamedValues contact) {
        if (null == contact) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // This insert must stay at index 0, because row() links every data row to the result of
        // operation 0; null account type and name leave the contact bound to no account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(row(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.name).build());
        addRows(ops, contact.values, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER);
        addRows(ops, contact.extras, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.ADDRESS);
        try {
            // Any exception from the batch, whatever its kind, turns into a false result, and
            // nothing is rethrown.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static ContentProviderOperation.Builder row(String mimeType) {
        // The back reference is resolved when the batch is applied, filling RAW_CONTACT_ID with
        // the id that operation 0 produced.
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    private static void addRows(List<ContentProviderOperation> ops, List<String> values, String mimeType, String column) {
        // A null list adds no rows; for example two phone numbers and a null extras list give four
        // operations in all.
        if (null == values) {
            return;
        }
        for (String value : values) {
            ops.add(row(mimeType).withValue(column, value).build());
        }
    }
}
