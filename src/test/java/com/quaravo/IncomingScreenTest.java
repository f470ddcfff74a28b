/*
 * Tests for Incoming_Screen: each installs one contact, sets the shadow telephony state to ringing
 * and launches the screen with the number extra, then drives its buttons and the call state. The
 * static helpers text, inMinutes, assertTimerStopsAtDestroy and checkInCallControls are reused by
 * the other test classes, so changing them changes those tests too.
 */
package com.quaravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.expert.incomingcallscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncomingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    /**
     * Kept so a test can destroy the activity later; assertTimerStopsAtDestroy needs the
     * controller, not just the activity.
     */
    private ActivityController<Incoming_Screen> controller;

    private Activity ring(String number) {
        TestContacts.install("Alice", "5551234");
        // The call state is set before the activity is built so the screen finds a ringing call
        // from its very first check.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        Intent intent = new Intent(app, Incoming_Screen.class).putExtra("number", number);
        controller = Robolectric.buildActivity(Incoming_Screen.class, intent).setup();
        return controller.get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "H:M" of now plus these minutes, as reminders store it. */
    static String inMinutes(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        // Hour and minute are not zero-padded, so 9 h 5 min gives "9:5"; stored times are compared
        // as strings in exactly this form.
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
    }

    @Test
    public void ringingShowsTheCallerAndFollowsTheCall() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A silent ringer before the call lets the end of the test check that the screen leaves
        // the ringer mode as it found it.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Activity screen = ring("5551234");
        assertEquals("5551234", text(screen, R.id.txtincomingno));
        assertEquals("Alice", text(screen, R.id.txtincomingname));

        screen.findViewById(R.id.incallaccept).performClick();
        // 2.5 seconds of looper time after accepting should read 00:02, so the timer shows elapsed
        // whole seconds as minutes:seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", text(screen, R.id.txtincomingduration));

        // Going off-hook must swap the accept controls for the in-call layout.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inrlout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.incoming_lout_accept).getVisibility());
        // Muting here lets the idle step check that the microphone is unmuted when the call ends.
        screen.findViewById(R.id.imgmute).performClick();

        // Going idle must finish the screen, undo the mute and keep the silent ringer mode set
        // before the call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234");
        assertTrue(screen.isFinishing());
        assertFalse(audio.isMicrophoneMute());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTimerStopsAtDestroy(controller, R.id.txtincomingduration);
    }

    /**
     * Reads the duration, destroys the activity and runs two seconds of looper time; an unchanged
     * text shows no tick is still posted after onDestroy.
     */
    static void assertTimerStopsAtDestroy(ActivityController<?> controller, int durationId) {
        String shown = text(controller.get(), durationId);
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, text(controller.get(), durationId));
    }

    @Test
    public void aStrangerIsUnknown() {
        // A number with no matching contact row must show the literal name Unknown.
        assertEquals("Unknown", text(ring("5559999"), R.id.txtincomingname));
    }

    @Test
    public void aQuickReplyIsTextedToTheCaller() {
        // Quick replies live under keys Msg1 to Msg4; Msg2 backs the second reply row clicked
        // below.
        AppPrefs.setString(app, "Msg2", "I'm on my way");
        Activity screen = ring("5551234");
        screen.findViewById(R.id.message_icon).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lout_message).getVisibility());
        screen.findViewById(R.id.lymsg2).performClick();
        // The shadow SmsManager records the last text sent, so its destination and body can be
        // checked without a radio.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", sms.getDestinationAddress());
        assertEquals("I'm on my way", sms.getText());
        // This platform has no hidden endCall and Telecom ends no call here: the user is told.
        assertEquals("Call Not Ended", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindMeStoresTheCallerAndTheTime() {
        Activity screen = ring("5551234");
        screen.findViewById(R.id.reminde_icon).performClick();
        // The expected time is taken both before and after the click, so the check still passes if
        // the minute changes during the click.
        String before = inMinutes(10);
        screen.findViewById(R.id.lout_10min).performClick();
        String after = inMinutes(10);

        // The reminder is read straight from the callerid table, and only its first row is
        // checked.
        CallerIdDatabase database = new CallerIdDatabase(app).open();
        Cursor row = database.query("callerid");
        assertTrue(row.moveToFirst());
        assertEquals("Alice", row.getString(row.getColumnIndex("customername")));
        assertEquals("5551234", row.getString(row.getColumnIndex("customerno")));
        String time = row.getString(row.getColumnIndex("time"));
        assertTrue(time, time.equals(before) || time.equals(after));
        database.close();
    }

    /** Mute and speaker switch the audio and their icons, leaving the call's mode; the dialpad turns itself off; contacts opens. */
    static void checkInCallControls(Activity screen) {
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        ImageView mute = screen.findViewById(R.id.imgmute);
        mute.performClick();
        assertTrue(audio.isMicrophoneMute());
        // The mode must stay MODE_IN_CALL through both mute toggles, so muting must not reset the
        // audio mode.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        // The icon is checked by comparing bitmaps through SettingsTest.shows.
        assertTrue(SettingsTest.shows(mute, R.drawable.muteon));
        mute.performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(SettingsTest.shows(mute, R.drawable.muteoff));

        ImageView speaker = screen.findViewById(R.id.imgspeaker);
        speaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(SettingsTest.shows(speaker, R.drawable.speskeron));
        speaker.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(SettingsTest.shows(speaker, R.drawable.speskeroff));

        screen.findViewById(R.id.imgdialer).performClick();
        // Clickability rather than visibility is checked, so the dialer button may stay on screen
        // but must stop answering taps.
        assertFalse(screen.findViewById(R.id.imgdialer).isClickable());
        screen.findViewById(R.id.imgcontact).performClick();
        // The contacts button must start the Contact activity; the shadow hands back the intent it
        // started.
        assertEquals(Contact.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inCallControlsWork() {
        // OutgoingScreenTest runs these same steps on its own screen.
        checkInCallControls(ring("5551234"));
    }
}
