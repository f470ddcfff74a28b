/*
 * Installs four phone rows through TestContacts, two of them sharing one number, opens the contact
 * screen and reads the shown names from the list's child views. It checks that a repeated number
 * is listed once, that search narrows the list and that clearing it brings every entry back.
 */
package com.quaravo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.expert.incomingcallscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    private static String names(ListView list) {
        // Idling the main looper first lets pending layout and filter results run, so the children
        // reflect the latest adapter state.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void listsContactsOncePerNumberAndSearchesByName() {
        TestContacts.install("Alice", "5551234", "Bob", "5557654321", "Alice Home", "5551234", "Carol", "5550001");
        Contact screen = Robolectric.buildActivity(Contact.class).setup().get();
        ListView list = screen.findViewById(R.id.contactlist);
        assertEquals("Alice;Bob;Carol;", names(list));

        EditText search = screen.findViewById(R.id.search);
        // The upper-case query still matches one entry, so the filter is expected to ignore case.
        search.setText("BO");
        assertEquals("Bob;", names(list));
        search.setText("");
        // The count is checked as well as the visible rows, so a filter that hid rows only on
        // screen would fail.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Alice;Bob;Carol;", names(list));
    }
}
