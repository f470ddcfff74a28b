/*
 * Tests the Settings screen, started with the package's launch intent. The incoming and outgoing
 * switches must start on, store nah or yeah and change their icon on each tap, and a stored off
 * value must show as off when the screen opens. Opening the screen stores default quick replies,
 * and each link row must start its screen or outside intent. shows compares bitmaps and is also
 * used by the call screen tests.
 */
package com.quaravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.expert.incomingcallscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode decodes real bitmaps for the drawables, which shows needs to tell icons
 * apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Settings is started with the same launch intent the launcher would send.
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    /** Whether the image view shows the bitmap of this drawable. */
    static boolean shows(ImageView view, int drawable) {
        // Compares the pixels of the two bitmaps; both drawables must be BitmapDrawable, or the
        // casts throw ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) view.getContext().getDrawable(drawable)).getBitmap());
    }

    @Test
    public void switchesStartOnAndEachRowTogglesItsSetting() {
        Activity settings = launch();
        // Each pair is a clickable row and the image view of its switch; the id toggleoff belongs
        // to the outgoing row and still starts out showing on.
        int[][] rows = {{R.id.lyincoming, R.id.toggleon}, {R.id.lyoutgoing, R.id.toggleoff}};
        String[] keys = {"incoming", "outgoing"};
        for (int i = 0; i < 2; i++) {
            ImageView toggle = settings.findViewById(rows[i][1]);
            assertTrue(shows(toggle, R.drawable.toggle_on));
            settings.findViewById(rows[i][0]).performClick();
            // One tap stores nah and shows the off icon; a second tap stores yeah and shows on
            // again.
            assertEquals("nah", AppPrefs.getString(app, keys[i], ""));
            assertTrue(shows(toggle, R.drawable.toggle_off));
            settings.findViewById(rows[i][0]).performClick();
            assertEquals("yeah", AppPrefs.getString(app, keys[i], ""));
            assertTrue(shows(toggle, R.drawable.toggle_on));
        }
        // Opening Settings fills in default replies; the first and last slots are checked.
        assertEquals("Sorry, I can't talk right now.", AppPrefs.getString(app, "Msg1", ""));
        assertEquals("Custom...", AppPrefs.getString(app, "Msg4", ""));
    }

    @Test
    public void anOffSwitchShowsOffWhenOpened() {
        // Stored before launch, so the screen must read the setting when it opens rather than
        // assume the default.
        AppPrefs.setString(app, "outgoing", "nah");
        Activity settings = launch();
        assertTrue(shows(settings.findViewById(R.id.toggleon), R.drawable.toggle_on));
        assertTrue(shows(settings.findViewById(R.id.toggleoff), R.drawable.toggle_off));
    }

    @Test
    public void linksOpenTheirScreensAndPages() {
        Activity settings = launch();
        settings.findViewById(R.id.lychangemsg).performClick();
        assertEquals(Messages_List.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.lychangering).performClick();
        assertEquals(Ringtones_List.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.lyrateus).performClick();
        // The rate row opens the app's store page with a view intent whose link carries the
        // package id.
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.expert.incomingcallscreen", rate.getDataString());

        settings.findViewById(R.id.lyshare).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only part of the share text is checked, so the rest of the wording may change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Call Screen"));

        settings.findViewById(R.id.lymore).performClick();
        assertEquals("https://policy.example/privacy/", shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
