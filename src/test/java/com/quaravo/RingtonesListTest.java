/*
 * Tests Ringtones_List against a media provider that records inserted rows. Clicking one of the
 * eight bundled tones must copy it from the assets to a hidden folder on external storage, tick it
 * and save its position as SetRingtone. The dialog's neutral button plays the copy, and its
 * positive button inserts a ringtone row and makes that row the default. The second test makes the
 * copy or the insert fail and checks that the old default stays and a toast reports it.
 */
package com.quaravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.expert.incomingcallscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtonesListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A media provider that keeps the rows inserted into it. */
    public static class Media extends TestContacts {
        static final List<ContentValues> rows = new ArrayList<>();
        static boolean refuse;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuse) {
                // Returning null acts as a provider that stored nothing, which the screen must
                // treat as a failure.
                return null;
            }
            rows.add(values);
            // The new id is the list size after adding, so the first insert yields id 1, which the
            // default ringtone URI is expected to carry.
            return ContentUris.withAppendedId(uri, rows.size());
        }
    }

    private static boolean ticked(ListView list, int position) {
        // Reads the tick icon on the row view at that position, so the list must already be laid
        // out.
        return list.getChildAt(position).findViewById(R.id.tickimage).getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosingARingtoneCopiesTicksSavesAndSetsIt() {
        Media.rows.clear();
        // refuse is static and the other test sets it, so it is reset here.
        Media.refuse = false;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // A saved position of 3 must come up ticked on the fourth row when the list opens.
        AppPrefs.putInt(app, "SetRingtone", 3);
        Ringtones_List screen = Robolectric.buildActivity(Ringtones_List.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter holds eight tones.
        assertEquals(8, list.getAdapter().getCount());
        assertTrue(ticked(list, 3));

        // Clicking position 1 copies tone2.mp3, so positions count from 0 and file names from 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        File copy = new File(Environment.getExternalStorageDirectory(), ".CallerId/tone2.mp3");
        // A length equal to the asset file shows the copy is complete.
        assertEquals(new File("src/main/assets/tone2.mp3").length(), copy.length());
        assertTrue(ticked(list, 1));
        assertTrue(!ticked(list, 3));
        // The saved value is the clicked position, 1, replacing the earlier 3.
        assertEquals(1, AppPrefs.getInt(app, "SetRingtone", 0));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(copy), play.getData());
        assertEquals("audio/*", play.getType());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Media.rows.size());
        assertEquals(copy.getAbsolutePath(), Media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(Media.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The new default is the media URI for the copy's path with the id the provider returned,
        // 1.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(copy.getAbsolutePath()), 1),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    /**
     * Clicks a row and confirms its dialog, idling after each step so the dialog exists before its
     * button is pressed.
     */
    private static void setTone(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aToneThatCannotBeSetLeavesTheRingtoneAndSaysSo() throws Exception {
        Media.rows.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Uri old = Uri.parse("content://media/external/audio/media/7");
        // An existing default is set first so the test can see that a failure leaves it untouched.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, old);
        ListView list = Robolectric.buildActivity(Ringtones_List.class).setup().get().findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();

        // A file where the folder should be: the tone is not copied.
        File folder = new File(Environment.getExternalStorageDirectory(), ".CallerId");
        // A plain file at the folder's path means the folder cannot be made, so the tone is never
        // copied.
        assertTrue(folder.createNewFile());
        setTone(list, 1);
        // No media row is inserted when the copy fails.
        assertEquals(0, Media.rows.size());
        assertEquals(old, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Ringtone Not Changed", ShadowToast.getTextOfLatestToast());

        // The tone is copied, but the media store refuses its row.
        assertTrue(folder.delete());
        Media.refuse = true;
        setTone(list, 1);
        assertEquals(old, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Ringtone Not Changed", ShadowToast.getTextOfLatestToast());
    }
}
