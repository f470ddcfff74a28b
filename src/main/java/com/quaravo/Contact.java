/*
 * Loads every phone-number row from the contacts provider once in onCreate, hands the list to a
 * ContactAdapter shown in the list view, and re-filters that adapter with the search field's whole
 * text after each edit. Contacts added or changed later are only seen when the activity is created
 * again.
 */
package com.quaravo;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.expert.incomingcallscreen.R;

import java.util.ArrayList;

/**
 * Lists the phone's contacts with their numbers. Typing in the search field narrows the list by
 * name.
 */
public class Contact extends Activity
{
    /**
     * A field rather than a local so the text watcher can still reach the adapter after onCreate
     * has returned.
     */
    ContactAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);
        ListView contactList = (ListView) findViewById(R.id.contactlist);
        EditText searchText = (EditText) findViewById(R.id.search);

        contactAdapter = new ContactAdapter(this, loadContacts());
        contactList.setAdapter(contactAdapter);

        searchText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The full current text is passed on every edit, so clearing the field passes an
                // empty string, which the tests expect to restore the whole list.
                contactAdapter.filter(s.toString());
            }
        });
    }

    /**
     * One item per phone number row. A null cursor means there are no contacts to show.
     */
    private ArrayList<ContactItem> loadContacts()
    {
        ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
        // Only the display name and number columns are requested, so column 0 is the name and
        // column 1 the number below; no selection or sort order is given, so rows come in the
        // provider's order.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null)
        {
            return contacts;
        }
        while (cursor.moveToNext())
        {
            // One item per phone row, so a contact with two numbers gives two items, and two
            // contacts sharing a number also give two.
            contacts.add(new ContactItem(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return contacts;
    }

    /**
     * Plain holder with public mutable fields that the adapter reads for each row.
     */
    public static class ContactItem
    {
        public String name;
        public String number;

        public ContactItem(String name, String number)
        {
            this.name = name;
            this.number = number;
        }
    }
}
