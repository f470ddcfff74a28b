/*
 * Feeds contact rows to the code under test through a provider registered on the contacts
 * authority. install fills a static list and registers the provider, and query answers from that
 * list. A phone_lookup URI returns only the rows whose number equals its last path segment, and
 * any other URI returns every row. In each row, the display-name column gets the name and every
 * other projected column gets the number.
 */
package com.quaravo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A contacts provider holding a test's name and number rows: phone lookups and the phone list. */
public class TestContacts extends ContentProvider {
    /**
     * The list is static so that the provider instance Robolectric creates sees what install
     * stored. install clears it first, so each call replaces the rows.
     */
    private static final List<String[]> rows = new ArrayList<>();

    static void install(String... namesAndNumbers) {
        rows.clear();
        // The arguments alternate name, then number. An odd count throws
        // ArrayIndexOutOfBoundsException when the last name is read.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            rows.add(new String[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String lookup = uri.getPathSegments().get(0).equals("phone_lookup") ? uri.getLastPathSegment() : null;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            if (lookup == null || lookup.equals(row[1])) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? row[0] : row[1];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
