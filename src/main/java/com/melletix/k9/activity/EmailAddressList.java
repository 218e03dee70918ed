/*
 * Shows one contact's email addresses and returns the one the user taps to the caller. onCreate
 * reads the contact from the "contact" extra and fills the list. onItemClick reports the choice
 * through Notifier, sets it as the "emailAddress" result extra and closes the screen.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.helper.ContactItem;
import com.melletix.k9.Notifier;

public class EmailAddressList extends K9ListActivity implements OnItemClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("test", "EmailAddressList");
        setContentView(R.layout.email_address_list);

        Intent intent = getIntent();
        ContactItem contact = (ContactItem) intent.getSerializableExtra("contact");
        // With no contact there is nothing to list, so the activity closes at once without setting
        // a result, and the caller gets the default cancelled result.
        if (contact == null) {
            finish();
            return;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.email_address_list_item, contact.emailAddresses);

        ListView listView = getListView();
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        setTitle(contact.displayName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds the address strings, so the tapped item is the address itself.
        String emailAddress = (String) parent.getItemAtPosition(position);

        Notifier.notifyAddressSelected(this, emailAddress);

        Intent intent = new Intent();
        intent.putExtra("emailAddress", emailAddress);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
