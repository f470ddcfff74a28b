/*
 * Tests Outgoing_Screen: each sets the telephony state to off-hook, installs one contact and
 * launches the screen with the dialled number as an extra. They check the shown name and number
 * and the running duration, reuse the in-call control checks from IncomingScreenTest, and check
 * that an idle state closes the screen and resets mute, speaker and audio mode.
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
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.expert.incomingcallscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutgoingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /**
     * Kept so the timer check can destroy the activity after the call ends.
     */
    private ActivityController<Outgoing_Screen> controller;

    private Activity dial(String number) {
        TestContacts.install("Bob", "5557654321");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        Intent intent = new Intent(app, Outgoing_Screen.class).putExtra("number", number);
        controller = Robolectric.buildActivity(Outgoing_Screen.class, intent).setup();
        return controller.get();
    }

    @Test
    public void showsTheCallTimesItAndClosesResettingTheAudio() {
        Activity screen = dial("5557654321");
        assertEquals("5557654321", IncomingScreenTest.text(screen, R.id.txtoutgoingno));
        assertEquals("Bob", IncomingScreenTest.text(screen, R.id.txtoutgoingname));
        // 3.5 seconds of looper time reads 00:03, since only whole elapsed seconds are shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:03", IncomingScreenTest.text(screen, R.id.txtoutgoingduration));

        // Mute and speaker are both switched on so that the idle step can check they are reset
        // along with the mode.
        screen.findViewById(R.id.imgmute).performClick();
        screen.findViewById(R.id.imgspeaker).performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertFalse(audio.isMicrophoneMute());
        assertFalse(audio.isSpeakerphoneOn());
        // Unlike the mute checks in checkInCallControls, ending the call must put the mode back to
        // MODE_NORMAL.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(screen.isFinishing());
        // No tick may change the duration after the activity is destroyed.
        IncomingScreenTest.assertTimerStopsAtDestroy(controller, R.id.txtoutgoingduration);
    }

    @Test
    public void aStrangerIsUnknown() {
        // A ten-digit number with no contact row must show Unknown.
        assertEquals("Unknown", IncomingScreenTest.text(dial("5550000000"), R.id.txtoutgoingname));
    }

    @Test
    public void inCallControlsWork() {
        IncomingScreenTest.checkInCallControls(dial("5557654321"));
    }
}
