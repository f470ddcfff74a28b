/*
 * Stores four quick replies under Msg1 to Msg4, opens Messages_List and checks that each row shows
 * its reply. It then edits the third through its dialog and checks that the saved value and the
 * shown text change while the other replies stay as they were.
 */
package com.quaravo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.expert.incomingcallscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsRepliesAndSavesAnEditedOne() {
        String[] replies = {"One", "Two", "Three", "Four"};
        for (int i = 0; i < 4; i++) {
            AppPrefs.setString(app, "Msg" + (i + 1), replies[i]);
        }
        Messages_List list = Robolectric.buildActivity(Messages_List.class).setup().get();
        int[] texts = {R.id.msg1, R.id.msg2, R.id.msg3, R.id.msg4};
        for (int i = 0; i < 4; i++) {
            assertEquals(replies[i], IncomingScreenTest.text(list, texts[i]));
        }

        list.findViewById(R.id.ly3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view is the edit box itself, so it is cast directly and should start
        // out holding the current reply.
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Three", input.getText().toString());
        input.setText("Driving, call later");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any posted list refresh run before the texts are read back.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Driving, call later", AppPrefs.getString(app, "Msg3", ""));
        assertEquals("Driving, call later", IncomingScreenTest.text(list, R.id.msg3));
        // Checking a neighbouring reply guards against the edit being written to the wrong slot.
        assertEquals("Two", IncomingScreenTest.text(list, R.id.msg2));
    }
}
