/*
 * Reads every device contact through the contacts content provider and returns one ContactInfo per
 * contact, with its display name and a phone number with dashes and spaces removed. For each
 * contact row, a second query on the phone table is filtered by that contact's id. When a contact
 * has several numbers, each pass overwrites the phone field, so the last number read wins; a
 * contact with no number keeps phone unset.
 */
package com.selnotro.atwork.login.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.selnotro.atwork.modules.login.model.ContactInfo;

import java.util.ArrayList;

public class ContactLoader {

    public static ArrayList<ContactInfo> loadContacts(Context context) {
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cur.moveToNext()) {
            ContactInfo contact = new ContactInfo();
            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            //姓名
            contact.name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
            while (phones.moveToNext()) {
                //电话
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // For example, "138-0000 1111" becomes "13800001111". A later number replaces an
                // earlier one.
                contact.phone = phoneNumber.replace("-", "").replace(" ", "");
            }

            contacts.add(contact);
            phones.close();
        }
        cur.close();
        return contacts;
    }

}
